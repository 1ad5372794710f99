/*
 * Holds one chat thread screen's state as Compose state: it loads the thread's messages, polls for
 * newer ones, and sends text or attached media. loadThread must run first, because it sets
 * activeThreadId. sendMessage and sendMedia need that id, and each polling loop checks it so it
 * stops once another thread is loaded. Failures become ChatThreadUiState.Error, which clearError
 * turns back into Idle.
 */
package com.example.avisonettop.ui.viewmodel

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.avisonettop.data.api.RetrofitClient
import com.example.avisonettop.data.model.ChatMessage
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

class ChatThreadViewModel : ViewModel() {
    /**
     * Starts as Loading and becomes Idle or Error after each fetch. The setter is internal rather
     * than private, so code in the same module can change it.
     */
    var uiState by mutableStateOf<ChatThreadUiState>(ChatThreadUiState.Loading)
        internal set

    var messages by mutableStateOf<List<ChatMessage>>(emptyList())
        private set

    var draftMessage by mutableStateOf("")

    private var activeThreadId: Int? = null

    fun loadThread(threadId: Int) {
        // Reloading the thread already shown is skipped only while it has messages, so an empty
        // list still triggers a fetch.
        if (activeThreadId == threadId && messages.isNotEmpty()) return
        activeThreadId = threadId

        viewModelScope.launch {
            uiState = ChatThreadUiState.Loading
            try {
                val response = RetrofitClient.instance.getChatMessages(threadId)
                // Checking success != false treats a null success as a success.
                if (response.success != false) {
                    messages = response.messages
                    uiState = ChatThreadUiState.Idle
                    // Polling starts only after a successful first load, so it has a last message
                    // id to continue from.
                    startPolling(threadId)
                } else {
                    uiState = ChatThreadUiState.Error(response.error ?: "No fue posible cargar la conversación")
                }
            } catch (error: Exception) {
                uiState = ChatThreadUiState.Error(error.message ?: "No fue posible cargar la conversación")
            }
        }
    }

    private fun startPolling(threadId: Int) {
        viewModelScope.launch {
            // The loop ends when the scope is cancelled or when a different thread id is loaded.
            while (isActive && activeThreadId == threadId) {
                delay(4_000)
                // Asks only for messages newer than the last one held; an empty list sends 0.
                val lastId = messages.lastOrNull()?.idMessage ?: 0
                try {
                    val response = RetrofitClient.instance.getNewChatMessages(threadId, lastId)
                    // Rechecks the thread because another one may have been loaded while the
                    // request was in flight.
                    if (response.isNotEmpty() && activeThreadId == threadId) {
                        // distinctBy keeps the first copy of each id, so held ids 1,2,3 plus
                        // fetched 3,4 give 1,2,3,4.
                        messages = (messages + response).distinctBy { it.idMessage }
                    }
                } catch (_: Exception) {
                    // Si falla un refresh silencioso seguimos intentando en el siguiente ciclo.
                }
            }
        }
    }

    fun sendMessage() {
        // Without a loaded thread nothing is sent, and a draft that is only whitespace is dropped
        // after trimming.
        val threadId = activeThreadId ?: return
        val text = draftMessage.trim()
        if (text.isBlank()) return

        viewModelScope.launch(block = ChatThreadViewModelSendMessageClosure(threadId, text, this))
    }

    fun sendMedia(context: Context, uri: Uri) {
        val threadId = activeThreadId ?: return

        viewModelScope.launch {
            try {
                // The copy runs on the IO dispatcher; if the stream cannot be opened, the state
                // becomes Error and the coroutine ends.
                val file = withContext(Dispatchers.IO) { uriToFile(context, uri) } ?: run {
                    uiState = ChatThreadUiState.Error("No fue posible adjuntar el archivo")
                    return@launch
                }
                val requestFile = MultipartBody.Part.createFormData(
                    "media",
                    file.name,
                    file.asRequestBody(detectMimeType(file.name).toMediaTypeOrNull())
                )
                // The thread id travels as a text/plain part next to the "media" file part.
                val threadIdBody = threadId.toString()
                    .toRequestBody("text/plain".toMediaTypeOrNull())

                val response = RetrofitClient.instance.sendChatMedia(threadIdBody, requestFile)
                if (response.success) {
                    // After an upload the whole thread is fetched again rather than merged.
                    refreshMessages(threadId)
                } else {
                    uiState = ChatThreadUiState.Error(response.error ?: "No fue posible enviar el archivo")
                }
            } catch (error: Exception) {
                uiState = ChatThreadUiState.Error(error.message ?: "No fue posible enviar el archivo")
            }
        }
    }

    /**
     * Replaces the entire message list, unlike the poll, which appends and removes duplicate ids.
     */
    internal suspend fun refreshMessages(threadId: Int) {
        val response = RetrofitClient.instance.getChatMessages(threadId)
        if (response.success != false) {
            messages = response.messages
            uiState = ChatThreadUiState.Idle
        } else {
            uiState = ChatThreadUiState.Error(response.error ?: "No fue posible refrescar la conversación")
        }
    }

    fun clearError() {
        if (uiState is ChatThreadUiState.Error) {
            uiState = ChatThreadUiState.Idle
        }
    }

    private fun uriToFile(context: Context, uri: Uri): File? {
        val stream = context.contentResolver.openInputStream(uri) ?: return null
        // A file already in the cache directory with the same name is overwritten, because
        // FileOutputStream truncates it.
        val fileName = uri.lastPathSegment?.substringAfterLast('/') ?: "chat_${System.currentTimeMillis()}"
        val file = File(context.cacheDir, fileName)
        FileOutputStream(file).use { outputStream ->
            stream.use { inputStream ->
                inputStream.copyTo(outputStream)
            }
        }
        return file
    }

    /**
     * "Photo.JPG" yields "jpg" and maps to image/jpeg; a name without a dot yields "" and falls to
     * application/octet-stream.
     */
    private fun detectMimeType(fileName: String): String = when (fileName.substringAfterLast('.', "").lowercase()) {
        "jpg", "jpeg" -> "image/jpeg"
        "png" -> "image/png"
        "gif" -> "image/gif"
        "webp" -> "image/webp"
        "mp4" -> "video/mp4"
        "webm" -> "video/webm"
        else -> "application/octet-stream"
    }
}
