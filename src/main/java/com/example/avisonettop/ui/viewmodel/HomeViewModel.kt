/*
 * Loads the home ad lists on creation and runs text searches through the same API client, exposing
 * the outcome as Compose state. getAds replaces the whole state with Loading and then Success or
 * Error. searchAds and clearSearch build on an existing Success, copying it so the three lists
 * stay while only the search fields change. searchAds parses the raw body itself after stripping
 * leading noise, and any failure turns the whole screen into Error.
 */
package com.example.avisonettop.ui.viewmodel

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.avisonettop.data.api.RetrofitClient
import com.example.avisonettop.data.model.SearchAdsResponse
import com.google.gson.Gson
import kotlinx.coroutines.launch

class HomeViewModel : ViewModel() {
    private val gson = Gson()
    
    var uiState by mutableStateOf<HomeUiState>(HomeUiState.Loading)
        private set

    /**
     * Bound to the search box; searchAds only trims a copy, and clearSearch is the only place here
     * that resets it.
     */
    var searchInput by mutableStateOf("")

    init {
        getAds()
    }

    fun getAds() {
        viewModelScope.launch {
            uiState = HomeUiState.Loading
            try {
                val response = RetrofitClient.instance.getHomeAds()
                uiState = HomeUiState.Success(
                    featured = response.featured,
                    permanent = response.permanent,
                    free = response.free
                )
            } catch (e: Exception) {
                uiState = HomeUiState.Error(e.toUserFriendlyMessage("Error desconocido"))
            }
        }
    }

    fun searchAds() {
        val query = searchInput.trim()
        val currentState = uiState as? HomeUiState.Success

        // Without loaded lists there is nothing to attach results to, so the attempt just reloads
        // the home ads and the query is not sent.
        if (currentState == null) {
            getAds()
            return
        }

        if (query.isBlank()) {
            uiState = currentState.copy(
                searchResults = emptyList(),
                searchQuery = "",
                searchMode = "none",
                booleanQuery = ""
            )
            return
        }

        viewModelScope.launch {
            // Marks the search as in progress and drops old results before the network call.
            uiState = currentState.copy(
                searchResults = emptyList(),
                searchQuery = query,
                searchMode = "loading",
                booleanQuery = ""
            )

            try {
                val rawResponse = RetrofitClient.instance.searchAds(query)
                val responseBody = rawResponse.string()
                val response = gson.fromJson(cleanSearchJson(responseBody), SearchAdsResponse::class.java)

                if (!response.success) {
                    uiState = HomeUiState.Error(response.error ?: "No se pudo realizar la busqueda")
                    return@launch
                }

                // State is re-read after the suspending call so a newer Success is kept; if getAds
                // left it Loading or Error meanwhile, results go onto the earlier snapshot.
                val latestState = uiState as? HomeUiState.Success ?: currentState
                uiState = latestState.copy(
                    searchResults = response.rows,
                    searchQuery = query,
                    searchMode = response.mode,
                    booleanQuery = response.booleanQuery
                )
            } catch (e: Exception) {
                uiState = HomeUiState.Error(e.toUserFriendlyMessage("No se pudo realizar la busqueda"))
            }
        }
    }

    // Drops any leading BOM, whitespace or other noise before the first JSON object or array
    private fun cleanSearchJson(rawResponse: String): String {
        val trimmed = rawResponse.trimStart('\uFEFF', '\u0000', ' ', '\t', '\r', '\n')
        val firstJsonIndex = trimmed.indexOfFirst { it == '{' || it == '[' }
        if (firstJsonIndex < 0) {
            throw IllegalStateException("La API de busqueda no devolvio JSON valido")
        }
        return trimmed.substring(firstJsonIndex)
    }

    fun clearSearch() {
        searchInput = ""
        // Clearing the input works in any state, but search fields exist only on Success, so other
        // states are left as they are.
        val currentState = uiState as? HomeUiState.Success ?: return
        uiState = currentState.copy(
            searchResults = emptyList(),
            searchQuery = "",
            searchMode = "none",
            booleanQuery = ""
        )
    }
}
