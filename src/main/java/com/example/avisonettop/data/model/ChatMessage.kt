/*
 * A chat message with ciphertext or a media path, sender name, timestamp and an integer ownership
 * flag.
 */
package com.example.avisonettop.data.model

import com.google.gson.annotations.SerializedName

data class ChatMessage(
    @SerializedName("id_message") val idMessage: Int,
    @SerializedName("message_type") val messageType: String? = "text",
    val ciphertext: String? = null,
    @SerializedName("media_path") val mediaPath: String? = null,
    @SerializedName("created_at") val createdAt: String? = null,
    val name: String? = null,
    @SerializedName("is_me") val isMe: Int = 0,
) {
    /**
     * True only when isMe is exactly 1; 0 or any other value gives false.
     */
    val isMine: Boolean get() = isMe == 1

    /**
     * Returns null for a missing or blank path and keeps http(s) URLs unchanged; any other path
     * gets the media host prefixed, with a slash added only if absent, so "a.jpg" and "/a.jpg"
     * give the same URL.
     */
    fun resolvedMediaUrl(): String? {
        val raw = mediaPath?.trim().orEmpty()
        if (raw.isBlank()) return null
        return when {
            raw.startsWith("http://") || raw.startsWith("https://") -> raw
            raw.startsWith("/") -> "https://media-host.example$raw"
            else -> "https://media-host.example/$raw"
        }
    }
}
