/*
 * Holds one guest message thread and its messages as Compose state, fetched through
 * RetrofitClient. loadThread has to run first, because it records the thread id that
 * refreshThreadSilently reuses. It also moves uiState through Loading to Idle or Error. sendReply
 * posts a reply, puts the server's returned messages in place, then starts a silent refresh to
 * update the thread as well. Silent refreshes never show Loading and ignore failures, so in this
 * class only loadThread and sendReply set Error.
 */
package com.example.avisonettop.ui.viewmodel

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.avisonettop.data.api.RetrofitClient
import com.example.avisonettop.data.model.GuestMessageItem
import com.example.avisonettop.data.model.GuestMessageThreadDetail
import com.example.avisonettop.data.model.GuestReplyRequest
import kotlinx.coroutines.launch

class GuestMessageThreadViewModel : ViewModel() {
    var uiState by mutableStateOf<GuestMessageThreadUiState>(GuestMessageThreadUiState.Loading)
        private set

    var thread by mutableStateOf<GuestMessageThreadDetail?>(null)
        private set

    var messages by mutableStateOf<List<GuestMessageItem>>(emptyList())
        private set

    /**
     * Set inside loadThread's coroutine and null until then, so refreshThreadSilently does nothing
     * before the first load.
     */
    private var activeThreadId: Int? = null

    fun loadThread(threadId: Int) {
        viewModelScope.launch {
            activeThreadId = threadId
            uiState = GuestMessageThreadUiState.Loading
            try {
                val response = RetrofitClient.instance.getGuestMessageThread(threadId)
                // A success flag with no thread is treated as a failure, and any thread and
                // messages already shown are left unchanged.
                if (!response.success || response.thread == null) {
                    uiState = GuestMessageThreadUiState.Error(
                        response.error ?: "No se pudo cargar la conversación"
                    )
                    return@launch
                }

                thread = response.thread
                messages = response.messages
                uiState = GuestMessageThreadUiState.Idle
            } catch (e: Exception) {
                uiState = GuestMessageThreadUiState.Error(
                    e.message ?: "No se pudo cargar la conversación"
                )
            }
        }
    }

    fun refreshThreadSilently() {
        val threadId = activeThreadId ?: return
        viewModelScope.launch {
            try {
                val response = RetrofitClient.instance.getGuestMessageThread(threadId)
                if (!response.success || response.thread == null) return@launch
                thread = response.thread
                messages = response.messages
                // An existing Error is kept, so a background refresh cannot hide a failed load or
                // send. For example, if the thread loads again after a failed reply, the data
                // updates but the error message stays.
                if (uiState !is GuestMessageThreadUiState.Error) {
                    uiState = GuestMessageThreadUiState.Idle
                }
            } catch (_: Exception) {
                // Background refresh: failures are ignored
            }
        }
    }

    /**
     * The request uses this threadId argument, while the follow-up refresh reloads whatever
     * activeThreadId holds.
     */
    fun sendReply(threadId: Int, message: String) {
        viewModelScope.launch {
            try {
                val response = RetrofitClient.instance.sendGuestMessageReply(
                    GuestReplyRequest(threadId = threadId, message = message)
                )
                if (!response.success) {
                    uiState = GuestMessageThreadUiState.Error(
                        response.error ?: "No se pudo enviar la respuesta"
                    )
                    return@launch
                }

                // Only messages come from the reply response; thread is updated by the refresh
                // launched just below.
                messages = response.messages
                uiState = GuestMessageThreadUiState.Idle
                // This starts its own coroutine, so sendReply finishes without waiting for the
                // refresh result.
                refreshThreadSilently()
            } catch (e: Exception) {
                uiState = GuestMessageThreadUiState.Error(
                    e.message ?: "No se pudo enviar la respuesta"
                )
            }
        }
    }
}
