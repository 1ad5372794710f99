package com.example.avisonettop.ui.viewmodel

sealed interface ForgotPasswordUiState {
    data object Idle : ForgotPasswordUiState
    data object Loading : ForgotPasswordUiState
    data class Success(val message: String) : ForgotPasswordUiState
    data class Error(val message: String) : ForgotPasswordUiState
}
