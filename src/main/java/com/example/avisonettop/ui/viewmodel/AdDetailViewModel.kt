/*
 * Holds the Compose-observable state of an ad detail screen and loads it through RetrofitClient in
 * viewModelScope coroutines. getAdDetail has to run first, because it records the ad id and sets
 * uiState. toggleLike and submitReview return without doing anything unless uiState is Success.
 * They report their outcome through transientMessage, which the UI clears, and then refresh the ad
 * either locally or by reloading the remembered id. chatState is separate: startChat sets it and
 * clearChatState resets it.
 */
package com.example.avisonettop.ui.viewmodel

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.avisonettop.data.api.RetrofitClient
import com.example.avisonettop.data.model.ReviewCreateRequest
import com.example.avisonettop.data.model.StartChatResponse
import kotlinx.coroutines.launch

class AdDetailViewModel : ViewModel() {

    var uiState by mutableStateOf<AdDetailUiState>(AdDetailUiState.Loading)
        private set

    var chatState by mutableStateOf<StartChatResponse?>(null)
        private set

    var transientMessage by mutableStateOf<String?>(null)
        private set

    /**
     * The id of the last requested ad, which reloadCurrentAd reuses; it stays null until
     * getAdDetail runs.
     */
    private var currentAdId: String? = null

    /**
     * Carga el detalle de un anuncio especifico.
     */
    fun getAdDetail(adId: String) {
        viewModelScope.launch {
            currentAdId = adId
            // Resetting to Loading here hides any earlier ad or error while the new request is in
            // flight.
            uiState = AdDetailUiState.Loading
            try {
                val ad = RetrofitClient.instance.getAdDetail(adId)
                uiState = AdDetailUiState.Success(ad)
            } catch (e: Exception) {
                uiState = AdDetailUiState.Error(e.message ?: "Error al cargar el detalle")
            }
        }
    }

    /**
     * Inicia un chat asociado a un anuncio.
     */
    fun startChat(adId: Int) {
        viewModelScope.launch {
            try {
                chatState = RetrofitClient.instance.startChatByAd(adId)
            } catch (e: Exception) {
                // A failed call is turned into a response with success false, so the UI reads
                // successes and failures through the same shape.
                chatState = StartChatResponse(
                    success = false,
                    error = e.message ?: "No fue posible iniciar el chat"
                )
            }
        }
    }

    /**
     * Limpia el estado de inicio de chat.
     */
    fun clearChatState() {
        chatState = null
    }

    fun toggleLike() {
        val ad = (uiState as? AdDetailUiState.Success)?.ad ?: return
        val adId = ad.id ?: return
        viewModelScope.launch {
            try {
                val response = RetrofitClient.instance.toggleLike(adId)
                // A non-null liked value is applied even when success is not true.
                val hasAuthoritativeLikeState = response.liked != null
                // With liked null and success false the server error is shown; otherwise liked
                // true gives the positive message, and liked false or null the removal message.
                transientMessage = if (!hasAuthoritativeLikeState && response.success != true) {
                    response.error ?: "No fue posible actualizar Me gusta"
                } else if (response.liked == true) {
                    "Te gusto este anuncio."
                } else {
                    "Quitaste tu me gusta."
                }

                // A known liked value patches the ad in place, while a success without it
                // refetches the whole ad.
                if (hasAuthoritativeLikeState) {
                    applyLikeState(response.liked == true)
                } else if (response.success == true) {
                    reloadCurrentAd()
                }
            } catch (e: Exception) {
                transientMessage = e.message ?: "No fue posible actualizar Me gusta"
            }
        }
    }

    fun submitReview(rating: Int, comment: String) {
        val ad = (uiState as? AdDetailUiState.Success)?.ad ?: return
        // The id must parse as an Int; an id like "abc" makes the call return silently.
        val adId = ad.id?.toIntOrNull() ?: return
        viewModelScope.launch {
            try {
                val response = RetrofitClient.instance.createReview(
                    ReviewCreateRequest(
                        idAd = adId,
                        rating = rating,
                        comment = comment.trim().takeIf { it.isNotBlank() }
                    )
                )
                transientMessage = if (response.success) {
                    response.message ?: "Evaluacion guardada correctamente"
                } else {
                    response.error ?: "No fue posible enviar la evaluacion"
                }
                if (response.success) {
                    // The ad is reloaded only after a successful save.
                    reloadCurrentAd()
                }
            } catch (e: Exception) {
                transientMessage = e.message ?: "No fue posible enviar la evaluacion"
            }
        }
    }

    fun clearTransientMessage() {
        transientMessage = null
    }

    private suspend fun reloadCurrentAd() {
        // Before any getAdDetail call there is no id, so nothing is reloaded.
        val adId = currentAdId ?: return
        try {
            val ad = RetrofitClient.instance.getAdDetail(adId)
            uiState = AdDetailUiState.Success(ad)
        } catch (_: Exception) {
            // Si la recarga falla se conserva el estado actual.
        }
    }

    private fun applyLikeState(isLiked: Boolean) {
        val ad = (uiState as? AdDetailUiState.Success)?.ad ?: return
        // Missing or non-numeric likes count as 0.
        val currentLikes = ad.likes?.toIntOrNull() ?: 0
        // The count moves by one in the chosen direction: likes "3" with isLiked false gives "2",
        // and 0 never drops below 0.
        val nextLikes = if (isLiked) currentLikes + 1 else (currentLikes - 1).coerceAtLeast(0)
        uiState = AdDetailUiState.Success(ad.copy(likes = nextLikes.toString(), likedByMe = isLiked))
    }
}
