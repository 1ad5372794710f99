/*
 * Backs the liked-ads screen. loadFavorites fetches the list into uiState; removeLike sends a like
 * toggle and drops the ad from the shown list; startChat asks the server for a chat about an ad.
 * Action failures go to actionError and leave the list visible, while only a failed load replaces
 * it with Error. chatState and pendingMessageAdTitle keep a chat result until the screen calls
 * clearChatState.
 */
package com.example.avisonettop.ui.viewmodel

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.avisonettop.data.api.RetrofitClient
import com.example.avisonettop.data.model.FavoriteAd
import com.example.avisonettop.data.model.StartChatResponse
import kotlinx.coroutines.launch

class FavoritesViewModel : ViewModel() {
    var uiState by mutableStateOf<FavoritesUiState>(FavoritesUiState.Loading)
        private set

    var chatState by mutableStateOf<StartChatResponse?>(null)
        private set

    var pendingMessageAdTitle by mutableStateOf<String?>(null)
        private set

    var actionError by mutableStateOf<String?>(null)
        private set

    /**
     * Each reload also clears any earlier action error.
     */
    fun loadFavorites() {
        viewModelScope.launch {
            uiState = FavoritesUiState.Loading
            actionError = null
            uiState = try {
                FavoritesUiState.Success(RetrofitClient.instance.getLikedAds())
            } catch (e: Exception) {
                FavoritesUiState.Error(e.message ?: "No se pudo cargar Me gusta")
            }
        }
    }

    fun removeLike(ad: FavoriteAd) {
        // Ads without an id are ignored without any message.
        val adId = ad.id ?: return
        viewModelScope.launch {
            actionError = null
            try {
                val response = RetrofitClient.instance.toggleLike(adId)
                // Only a non-null error counts as failure here, and the list is then left
                // untouched.
                if (response.error != null) {
                    actionError = response.error
                    return@launch
                }
                // The ad is removed locally instead of reloading; if the state was not Success,
                // current is empty and the result is an empty Success.
                val current = (uiState as? FavoritesUiState.Success)?.ads.orEmpty()
                uiState = FavoritesUiState.Success(
                    current.filterNot { it.id == ad.id }
                )
            } catch (e: Exception) {
                actionError = e.message ?: "No se pudo quitar de Me gusta"
            }
        }
    }

    fun startChat(ad: FavoriteAd) {
        // The id must parse as an Int; otherwise the error is shown and no request is sent.
        val adId = ad.id?.toIntOrNull() ?: run {
            actionError = "Aviso invalido"
            return
        }

        viewModelScope.launch {
            // The title is stored before the request so the screen can show it together with the
            // chat result.
            pendingMessageAdTitle = ad.title
            actionError = null
            chatState = try {
                RetrofitClient.instance.startChatByAd(adId)
            } catch (e: Exception) {
                // An exception becomes a failed response, so chatState is always set once the call
                // ends.
                StartChatResponse(success = false, error = e.message ?: "No fue posible iniciar el chat")
            }

            if (chatState?.success != true) {
                actionError = chatState?.error ?: "No fue posible iniciar el chat"
            }
        }
    }

    /**
     * To be called once the screen has used the chat result, so the same result is not acted on
     * twice.
     */
    fun clearChatState() {
        chatState = null
        pendingMessageAdTitle = null
    }

    fun clearActionError() {
        actionError = null
    }
}
