/*
 * Models the home screen as loading, an error message, or three ad lists with optional search
 * state.
 */
package com.example.avisonettop.ui.viewmodel

import com.example.avisonettop.data.model.HomeAd

sealed interface HomeUiState {
    data object Loading : HomeUiState
    /**
     * Search fields default to an idle search, and searchMode "none" is what the view model sets
     * when no search is active.
     */
    data class Success(
        val featured: List<HomeAd>,
        val permanent: List<HomeAd>,
        val free: List<HomeAd>,
        val searchResults: List<HomeAd> = emptyList(),
        val searchQuery: String = "",
        val searchMode: String = "none",
        val booleanQuery: String = ""
    ) : HomeUiState
    data class Error(val message: String) : HomeUiState
}
