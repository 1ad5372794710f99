/*
 * Holds the Compose-observable state for a dashboard that lists the user's own ads and drives two
 * dialogs: buying a promotion plan for one ad and deleting one ad. Every field is backed by
 * mutableStateOf, so screens recompose when the view model reassigns it. For a promotion,
 * openPromotion resets the selection and loads plans once, the UI writes the plan, method and
 * email fields, and createPromotionOrder creates an order and then a gateway checkout that yields
 * the URL to open. For deletion, requestDelete picks the ad, confirmDelete calls the server and
 * prunes the local list, and cancelDelete clears the dialog.
 */
package com.example.avisonettop.ui.viewmodel

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.example.avisonettop.data.api.RetrofitClient
import com.example.avisonettop.data.model.CreatePromotionOrderRequest
import com.example.avisonettop.data.model.GatewayCheckoutRequest
import com.example.avisonettop.data.model.ServiceItem
import com.example.avisonettop.data.model.UserAd

import kotlinx.coroutines.launch

class DashboardViewModel : ViewModel() {

    /**
     * Starts as Loading because init immediately calls getMyAds, so the first frame shows a
     * loading state rather than an empty list.
     */
    var uiState by mutableStateOf<DashboardUiState>(DashboardUiState.Loading)
        private set

    var promotionServices by mutableStateOf<List<ServiceItem>>(emptyList())
        private set

    var selectedPromotionAd by mutableStateOf<UserAd?>(null)
        private set

    /**
     * Has a public setter so the plan picker writes it directly; createPromotionOrder rejects the
     * request while it is null.
     */
    var selectedServiceId by mutableStateOf<Int?>(null)

    /**
     * "flow" and "paypal" choose a gateway in createPromotionOrder; any other value skips the
     * gateway call and falls back to the order's own checkoutUrl.
     */
    var selectedPaymentMethod by mutableStateOf("flow")

    /**
     * Sent only with the flow gateway; a value such as "  " is trimmed to blank and sent as null.
     */
    var flowPaymentEmail by mutableStateOf("")

    /**
     * A non-null value is the page the UI should open; the UI resets it through
     * clearPromotionCheckoutUrl once it has been used.
     */
    var promotionCheckoutUrl by mutableStateOf<String?>(null)
        private set

    var promotionError by mutableStateOf<String?>(null)
        private set

    var isLoadingPromotion by mutableStateOf(false)
        private set

    var isCreatingPromotionOrder by mutableStateOf(false)
        private set

    // Eliminacion de publicaciones propias
    var selectedDeleteAd by mutableStateOf<UserAd?>(null)
        private set

    var isDeletingAd by mutableStateOf(false)
        private set

    var deleteError by mutableStateOf<String?>(null)
        private set

    init {
        getMyAds()
    }

    fun getMyAds() {
        viewModelScope.launch {
            // Each refresh swaps the shown list for Loading until the request finishes or fails.
            uiState = DashboardUiState.Loading
            try {
                val ads = RetrofitClient.instance.getMyAds()
                uiState = DashboardUiState.Success(ads)
            } catch (e: Exception) {
                uiState = DashboardUiState.Error(e.message ?: "Error al cargar tus avisos")
            }
        }
    }

    fun openPromotion(ad: UserAd) {
        selectedPromotionAd = ad
        selectedServiceId = null
        selectedPaymentMethod = "flow"
        flowPaymentEmail = ""
        promotionCheckoutUrl = null
        promotionError = null

        // Plans are fetched only while the cached list is empty, so a failed or empty load is
        // retried on the next open.
        if (promotionServices.isNotEmpty()) return

        viewModelScope.launch {
            isLoadingPromotion = true
            try {
                val response = RetrofitClient.instance.getPromotionServices()
                if (response.success) {
                    promotionServices = response.data
                } else {
                    promotionError = response.error ?: "No se pudieron cargar los planes"
                }
            } catch (e: Exception) {
                promotionError = e.message ?: "No se pudieron cargar los planes"
            } finally {
                isLoadingPromotion = false
            }
        }
    }

    fun closePromotion() {
        selectedPromotionAd = null
        selectedServiceId = null
        flowPaymentEmail = ""
        promotionCheckoutUrl = null
        promotionError = null
        isCreatingPromotionOrder = false
    }

    fun createPromotionOrder() {
        val ad = selectedPromotionAd
        val serviceId = selectedServiceId
        if (ad == null) {
            promotionError = "Debes seleccionar un anuncio"
            return
        }
        if (serviceId == null) {
            promotionError = "Debes seleccionar un plan"
            return
        }
        // The ad id is text but the order request needs an Int, so an id like "12a" parses to null
        // and ends the call here.
        val adId = ad.id?.toIntOrNull()
        if (adId == null) {
            promotionError = "Anuncio inválido"
            return
        }

        // Validation runs before launching, so missing selections report an error without a
        // network call.
        viewModelScope.launch {
            isCreatingPromotionOrder = true
            promotionError = null
            try {
                val orderResponse = RetrofitClient.instance.createPromotionOrder(
                    CreatePromotionOrderRequest(
                        idAd = adId,
                        idService = serviceId,
                        paymentMethod = selectedPaymentMethod
                    )
                )

                if (!orderResponse.success) {
                    promotionError = orderResponse.error ?: "No se pudo crear la orden"
                    return@launch
                }

                // The gateway request is keyed by this id, so a successful order without one
                // cannot continue.
                val orderId = orderResponse.idOrder
                if (orderId == null) {
                    promotionError = "La orden no devolvio un identificador valido"
                    return@launch
                }

                val checkout = when (selectedPaymentMethod) {
                    "flow" -> RetrofitClient.instance.createFlowCheckout(
                        GatewayCheckoutRequest(
                            idOrder = orderId,
                            paymentEmail = flowPaymentEmail.trim().ifBlank { null }
                        )
                    )
                    "paypal" -> RetrofitClient.instance.createPaypalCheckout(
                        GatewayCheckoutRequest(idOrder = orderId)
                    )
                    else -> null
                }

                // checkout is null only for an unknown payment method; the URL then comes from the
                // order response and may itself be null.
                if (checkout == null) {
                    promotionCheckoutUrl = orderResponse.checkoutUrl
                    return@launch
                }

                // A successful gateway call counts only when it also returns a non-blank redirect
                // URL; otherwise its message or error is shown.
                if (checkout.success && !checkout.redirectUrl.isNullOrBlank()) {
                    promotionCheckoutUrl = checkout.redirectUrl
                } else if (checkout.success) {
                    promotionError = checkout.message ?: "La pasarela quedo iniciada pero no devolvio una URL"
                } else {
                    promotionError = checkout.error ?: "No se pudo iniciar la pasarela de pago"
                }
            } catch (e: Exception) {
                promotionError = e.message ?: "No se pudo crear la orden"
            } finally {
                isCreatingPromotionOrder = false
            }
        }
    }

    fun clearPromotionCheckoutUrl() {
        promotionCheckoutUrl = null
    }

    fun requestDelete(ad: UserAd) {
        selectedDeleteAd = ad
        deleteError = null
    }

    fun cancelDelete() {
        selectedDeleteAd = null
        deleteError = null
        isDeletingAd = false
    }

    fun confirmDelete() {
        // With no ad picked for deletion, the call does nothing.
        val ad = selectedDeleteAd ?: return
        val adId = ad.id
        if (adId == null) {
            deleteError = "Anuncio invalido"
            return
        }

        viewModelScope.launch {
            isDeletingAd = true
            deleteError = null
            try {
                val response = RetrofitClient.instance.deleteOwnAd(
                    mapOf("id_ad" to adId)
                )
                if (response.success) {
                    // Quitar el anuncio de la lista local.
                    val current = (uiState as? DashboardUiState.Success)?.ads ?: emptyList()
                    uiState = DashboardUiState.Success(current.filter { it.id != ad.id })
                    // Clears the selection so the confirm dialog closes; the finally block then
                    // resets isDeletingAd as well.
                    cancelDelete()
                } else {
                    deleteError = response.error ?: "No se pudo eliminar la publicacion"
                }
            } catch (e: Exception) {
                deleteError = e.message ?: "No se pudo eliminar la publicacion"
            } finally {
                isDeletingAd = false
            }
        }
    }
}
