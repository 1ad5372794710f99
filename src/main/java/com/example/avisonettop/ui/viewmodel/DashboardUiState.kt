/*
 * Dashboard load states: Success holds the user's ads and Error holds a message.
 */
package com.example.avisonettop.ui.viewmodel

import com.example.avisonettop.data.model.UserAd

sealed interface DashboardUiState {
    data object Loading : DashboardUiState
    data class Success(val ads: List<UserAd>) : DashboardUiState
    data class Error(val message: String) : DashboardUiState
}
