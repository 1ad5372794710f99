/*
 * Backs a guest contact screen that loads the message thread for an ad using email and rut, and
 * sends guest messages. Each call stores its server response, or a failure response built locally,
 * in its own observable state. The two calls share one loading flag.
 */
package com.example.avisonettop.ui.viewmodel

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.avisonettop.data.api.RetrofitClient
import com.example.avisonettop.data.model.GuestMessageRequest
import com.example.avisonettop.data.model.GuestMessageSendResponse
import com.example.avisonettop.data.model.GuestThreadLookupRequest
import com.example.avisonettop.data.model.GuestThreadLookupResponse
import kotlinx.coroutines.launch

class GuestContactViewModel : ViewModel() {
    /**
     * A null value means no lookup has finished since the screen started or since clearLookupState
     * was last called.
     */
    var lookupState by mutableStateOf<GuestThreadLookupResponse?>(null)
        private set

    var sendState by mutableStateOf<GuestMessageSendResponse?>(null)
        private set

    /**
     * This single flag is shared by loadThread and sendMessage. Each call sets it true when it
     * starts and false when it finishes.
     */
    var loading by mutableStateOf(false)
        private set

    fun loadThread(adId: Int, email: String, rut: String) {
        viewModelScope.launch {
            loading = true
            try {
                lookupState = RetrofitClient.instance.lookupGuestMessageThread(
                    GuestThreadLookupRequest(adId, email, rut)
                )
            } catch (exception: Exception) {
                // Failures are wrapped in the same response type with success = false, so the UI
                // reads errors and normal replies through one field.
                lookupState = GuestThreadLookupResponse(
                    success = false,
                    error = exception.message ?: "No fue posible cargar la conversación"
                )
            } finally {
                // The finally block clears the flag after both success and failure.
                loading = false
            }
        }
    }

    fun sendMessage(request: GuestMessageRequest) {
        viewModelScope.launch {
            loading = true
            try {
                sendState = RetrofitClient.instance.sendGuestMessage(request)
            } catch (exception: Exception) {
                sendState = GuestMessageSendResponse(
                    success = false,
                    error = exception.message ?: "No fue posible enviar el mensaje"
                )
            } finally {
                loading = false
            }
        }
    }

    /**
     * Resetting to null lets the UI treat the previous result as already handled.
     */
    fun clearLookupState() {
        lookupState = null
    }

    fun clearSendState() {
        sendState = null
    }
}
