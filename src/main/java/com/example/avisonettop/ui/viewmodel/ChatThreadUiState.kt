package com.example.avisonettop.ui.viewmodel

sealed interface ChatThreadUiState {
    data object Loading : ChatThreadUiState
    data object Idle : ChatThreadUiState
    data class Error(val message: String) : ChatThreadUiState
}
