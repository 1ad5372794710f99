package com.example.avisonettop.ui.viewmodel

import com.example.avisonettop.data.model.Ad

sealed interface AdDetailUiState {
    data object Loading : AdDetailUiState
    data class Success(val ad: Ad) : AdDetailUiState
    data class Error(val message: String) : AdDetailUiState
}
