/*
 * Decides at launch whether the user is signed in and exposes the result as Compose state for the
 * UI to observe. restoreSession runs once from init and can be called again to retry; each run
 * first resets to Loading, then checks the local session flag and persisted cookies, and calls
 * autoLogin only when cookies exist but the flag does not. Every path ending in Unauthenticated
 * clears the session prefs.
 */
package com.example.avisonettop.ui.viewmodel

import android.app.Application

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope

import com.example.avisonettop.data.api.AuthSessionPrefs
import com.example.avisonettop.data.api.RetrofitClient

import kotlinx.coroutines.launch

import retrofit2.HttpException

class StartupViewModel(application: Application) : AndroidViewModel(application) {
    var uiState by mutableStateOf<StartupUiState>(StartupUiState.Loading)
        private set

    init {
        restoreSession()
    }

    fun restoreSession() {
        viewModelScope.launch {
            uiState = StartupUiState.Loading
            val context = getApplication<Application>().applicationContext
            // Fast path: a local session flag plus stored cookies is accepted without any network
            // call.
            if (AuthSessionPrefs.hasActiveSession(context) && RetrofitClient.hasPersistedCookies()) {
                uiState = StartupUiState.Authenticated
                return@launch
            }

            // With no cookies the user is signed out straight away, and any stale session flag is
            // dropped, without contacting the server.
            if (!RetrofitClient.hasPersistedCookies()) {
                AuthSessionPrefs.clear(context)
                uiState = StartupUiState.Unauthenticated
                return@launch
            }

            try {
                val response = RetrofitClient.instance.autoLogin()
                if (response.success) {
                    AuthSessionPrefs.markAuthenticated(context)
                    uiState = StartupUiState.Authenticated
                } else {
                    RetrofitClient.clearCookies()
                    AuthSessionPrefs.clear(context)
                    uiState = StartupUiState.Unauthenticated
                }
            } catch (error: HttpException) {
                // A 401 or 403 means the server rejected the session, so both cookies and prefs
                // are wiped.
                if (error.code() == 401 || error.code() == 403) {
                    RetrofitClient.clearCookies()
                    AuthSessionPrefs.clear(context)
                    uiState = StartupUiState.Unauthenticated
                } else if (RetrofitClient.hasPersistedCookies()) {
                    uiState = StartupUiState.Authenticated
                } else {
                    RetrofitClient.clearCookies()
                    AuthSessionPrefs.clear(context)
                    uiState = StartupUiState.Unauthenticated
                }
            } catch (error: Exception) {
                if (RetrofitClient.hasPersistedCookies()) {
                    uiState = StartupUiState.Authenticated
                } else {
                    RetrofitClient.clearCookies()
                    AuthSessionPrefs.clear(context)
                    uiState = StartupUiState.Unauthenticated
                }
            }
        }
    }
}
