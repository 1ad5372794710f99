/*
 * Four startup outcomes the UI can render; only Error carries data, a message to show.
 */
package com.example.avisonettop.ui.viewmodel

sealed interface StartupUiState {
    data object Loading : StartupUiState
    data object Authenticated : StartupUiState
    data object Unauthenticated : StartupUiState
    data class Error(val message: String) : StartupUiState
}
