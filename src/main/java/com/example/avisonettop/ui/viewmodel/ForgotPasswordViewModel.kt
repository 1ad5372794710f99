/*
 * Holds the state of a password-reset request screen: the email typed by the user and a
 * ForgotPasswordUiState that submit moves from Idle through Loading to Success or Error.
 * clearFeedback returns a finished result to Idle.
 */
package com.example.avisonettop.ui.viewmodel

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.avisonettop.data.api.RetrofitClient
import kotlinx.coroutines.launch

class ForgotPasswordViewModel : ViewModel() {

    var email by mutableStateOf("")

    var uiState by mutableStateOf<ForgotPasswordUiState>(ForgotPasswordUiState.Idle)
        private set

    fun submit() {
        // A blank or whitespace-only email is rejected here, so no network call is made; a valid
        // email is trimmed before it is sent.
        if (email.isBlank()) {
            uiState = ForgotPasswordUiState.Error("Ingresa tu correo electronico")
            return
        }

        viewModelScope.launch {
            uiState = ForgotPasswordUiState.Loading
            try {
                val response = RetrofitClient.instance.forgotPassword(email.trim())
                // The server's success flag picks the branch, and a null message or error falls
                // back to the fixed Spanish text.
                uiState = if (response.success) {
                    ForgotPasswordUiState.Success(
                        response.message
                            ?: "Si el correo existe, recibiras instrucciones por email."
                    )
                } else {
                    ForgotPasswordUiState.Error(
                        response.error ?: "No fue posible procesar la solicitud"
                    )
                }
            } catch (exception: Exception) {
                uiState = ForgotPasswordUiState.Error(
                    exception.message ?: "No fue posible procesar la solicitud"
                )
            }
        }
    }

    fun clearFeedback() {
        // Only finished results are cleared; Loading stays in place so a request that is still
        // running keeps showing its progress.
        if (uiState is ForgotPasswordUiState.Error || uiState is ForgotPasswordUiState.Success) {
            uiState = ForgotPasswordUiState.Idle
        }
    }
}
