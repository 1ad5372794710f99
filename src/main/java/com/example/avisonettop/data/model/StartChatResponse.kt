/*
 * Reply to starting a chat: success flag, thread id, or error text.
 */
package com.example.avisonettop.data.model

import com.google.gson.annotations.SerializedName

data class StartChatResponse(
    val success: Boolean,
    @SerializedName("id_thread")
    val idThread: Int? = null,
    val error: String? = null
)
