package com.example.avisonettop.ui.viewmodel

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.avisonettop.data.api.RetrofitClient
import com.example.avisonettop.data.model.ChatThread
import kotlinx.coroutines.launch

class MessagesViewModel : ViewModel() {
    var threads by mutableStateOf<List<ChatThread>>(emptyList())
        private set

    var isLoading by mutableStateOf(false)
        private set

    var errorMessage by mutableStateOf<String?>(null)
        private set

    fun loadThreads() {
        viewModelScope.launch {
            isLoading = true
            errorMessage = null
            try {
                threads = RetrofitClient.instance.getChatThreads()
            } catch (e: Exception) {
                errorMessage = e.toUserFriendlyMessage("No fue posible cargar los mensajes")
            }
            isLoading = false
        }
    }
}
