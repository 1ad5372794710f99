/*
 * Sends one chat message as a coroutine body: it posts the thread id and text through the shared
 * Retrofit client. On success it clears the view model's draft and calls refreshMessages for the
 * same thread; a failed response becomes an Error state.
 */
package com.example.avisonettop.ui.viewmodel

import com.example.avisonettop.data.api.RetrofitClient
import com.example.avisonettop.data.model.SendMessageRequest
import kotlinx.coroutines.CoroutineScope

internal class ChatThreadViewModelSendMessageClosure(
    private val threadId: Int,
    private val text: String,
    private val viewModel: ChatThreadViewModel,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val fallbackError = "No fue posible enviar el mensaje"

        try {
            val response = RetrofitClient.instance.sendChatMessage(
                SendMessageRequest(
                    idThread = threadId,
                    message = text,
                )
            )

            if (response.success) {
                viewModel.draftMessage = ""
                viewModel.refreshMessages(threadId)
            } else {
                viewModel.uiState = ChatThreadUiState.Error(response.error ?: fallbackError)
            }
        } catch (e: Exception) {
            // Any exception from the call also ends in Error, using the same fallback text when
            // the exception has no message.
            viewModel.uiState = ChatThreadUiState.Error(
                e.message ?: fallbackError
            )
        }
    }
}
