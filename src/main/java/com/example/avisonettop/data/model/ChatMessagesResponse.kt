/*
 * A batch of chat messages with a hasMore flag for further pages, plus optional success and error
 * fields.
 */
package com.example.avisonettop.data.model

import com.google.gson.annotations.SerializedName

data class ChatMessagesResponse(
    val messages: List<ChatMessage> = emptyList(),
    @SerializedName("has_more") val hasMore: Boolean = false,
    val success: Boolean? = null,
    val error: String? = null,
)
