package com.example.avisonettop.ui.viewmodel

sealed interface GuestMessageThreadUiState {
    data object Loading : GuestMessageThreadUiState
    data object Idle : GuestMessageThreadUiState
    data class Error(val message: String) : GuestMessageThreadUiState
}
