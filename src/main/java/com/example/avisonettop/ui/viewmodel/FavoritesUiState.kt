/*
 * Screen states for the liked-ads list: loading, a failure message, or the ads.
 */
package com.example.avisonettop.ui.viewmodel

import com.example.avisonettop.data.model.FavoriteAd

sealed interface FavoritesUiState {
    data object Loading : FavoritesUiState
    data class Error(val message: String) : FavoritesUiState
    data class Success(val ads: List<FavoriteAd>) : FavoritesUiState
}
