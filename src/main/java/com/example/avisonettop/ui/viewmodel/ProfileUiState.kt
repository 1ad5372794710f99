package com.example.avisonettop.ui.viewmodel

sealed interface ProfileUiState {
    data object Loading : ProfileUiState
    data object Idle : ProfileUiState
    data object Saving : ProfileUiState
    data class Success(val message: String) : ProfileUiState
    data class Error(val message: String) : ProfileUiState
}
