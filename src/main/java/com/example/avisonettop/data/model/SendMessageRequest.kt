/*
 * Request body pairing message text with its thread, sent as id_thread.
 */
package com.example.avisonettop.data.model

import com.google.gson.annotations.SerializedName

data class SendMessageRequest(
    @SerializedName("id_thread")
    val idThread: Int,
    val message: String
)
