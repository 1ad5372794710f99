package com.example.avisonettop.ui.viewmodel

import android.app.Application
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.example.avisonettop.data.api.AuthSessionPrefs
import com.example.avisonettop.data.api.RetrofitClient
import com.example.avisonettop.data.model.LoginRequest
import com.example.avisonettop.data.model.LoginResponse
import com.example.avisonettop.data.model.Verify2FARequest
import kotlinx.coroutines.launch

class LoginViewModel(application: Application) : AndroidViewModel(application) {
    var uiState by mutableStateOf<LoginUiState>(LoginUiState.Idle)
        private set

    fun login(request: LoginRequest) = submit { RetrofitClient.instance.login(request) }

    fun verify2FA(request: Verify2FARequest) = submit { RetrofitClient.instance.verify2FA(request) }

    private fun submit(call: suspend () -> LoginResponse) {
        viewModelScope.launch {
            uiState = LoginUiState.Loading
            uiState = try {
                val response = call()
                when {
                    response.require2fa -> LoginUiState.Require2FA
                    response.success -> {
                        AuthSessionPrefs.markAuthenticated(getApplication())
                        LoginUiState.Success
                    }
                    else -> LoginUiState.Error(response.error ?: "No fue posible iniciar sesion")
                }
            } catch (e: Exception) {
                LoginUiState.Error(e.toUserFriendlyMessage("No fue posible iniciar sesion"))
            }
        }
    }
}
