/*
 * Edit-ad states, where Saving is separate from Loading and only Error carries data.
 */
package com.example.avisonettop.ui.viewmodel

sealed interface EditAdUiState {
    data object Idle : EditAdUiState
    data object Loading : EditAdUiState
    data object Saving : EditAdUiState
    data object Success : EditAdUiState
    data class Error(val message: String) : EditAdUiState
}
