/*
 * Exposes the list of guest message threads as Compose state, fetched through RetrofitClient.
 * loadThreads shows Loading first and then Success or Error. refreshThreadsSilently fetches
 * without showing Loading and leaves the current state untouched if the call throws.
 */
package com.example.avisonettop.ui.viewmodel

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.avisonettop.data.api.RetrofitClient
import kotlinx.coroutines.launch

class GuestMessagesViewModel : ViewModel() {
    var uiState by mutableStateOf<GuestMessagesUiState>(GuestMessagesUiState.Loading)
        private set

    fun loadThreads() {
        viewModelScope.launch {
            uiState = GuestMessagesUiState.Loading
            try {
                val threads = RetrofitClient.instance.getGuestMessageThreads()
                uiState = GuestMessagesUiState.Success(threads)
            } catch (e: Exception) {
                uiState = GuestMessagesUiState.Error(
                    e.message ?: "No fue posible cargar las consultas"
                )
            }
        }
    }

    fun refreshThreadsSilently() {
        viewModelScope.launch {
            try {
                val threads = RetrofitClient.instance.getGuestMessageThreads()
                // Unlike the single-thread refresh, a successful refresh replaces any state, Error
                // included, with Success.
                uiState = GuestMessagesUiState.Success(threads)
            } catch (_: Exception) {
                // Background refresh: failures are ignored
            }
        }
    }
}
