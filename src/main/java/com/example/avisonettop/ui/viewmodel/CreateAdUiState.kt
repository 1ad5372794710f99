/*
 * States of the create-ad flow; Success carries the title of the ad just submitted.
 */
package com.example.avisonettop.ui.viewmodel

sealed interface CreateAdUiState {
    data object Idle : CreateAdUiState
    data object Loading : CreateAdUiState
    data class Success(val adTitle: String) : CreateAdUiState
    data class Error(val message: String) : CreateAdUiState
}
