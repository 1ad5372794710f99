/*
 * Lists the login screen's states: idle, loading, a second-factor step, success, or an error
 * message.
 */
package com.example.avisonettop.ui.viewmodel

sealed interface LoginUiState {
    data object Idle : LoginUiState
    data object Loading : LoginUiState
    data object Require2FA : LoginUiState
    data object Success : LoginUiState
    data class Error(val message: String) : LoginUiState
}
