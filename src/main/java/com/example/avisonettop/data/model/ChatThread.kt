/*
 * Carries one chat thread summary decoded with Gson, where annotated properties bind snake_case
 * JSON keys: id_user fills otherUserId, and hasImage stays a string rather than a boolean.
 */
package com.example.avisonettop.data.model

import com.google.gson.annotations.SerializedName

data class ChatThread(
    @SerializedName("id_thread")
    val idThread: Int,
    @SerializedName("id_user")
    val otherUserId: Int? = null,
    val title: String? = null,
    val name: String? = null,
    @SerializedName("has_image")
    val hasImage: String? = null,
    @SerializedName("last_message")
    val lastMessage: String? = null,
    @SerializedName("last_message_at")
    val lastMessageAt: String? = null,
    val unread: Int = 0
)
