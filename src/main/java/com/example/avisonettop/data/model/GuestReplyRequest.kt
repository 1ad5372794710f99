/*
 * Gson body for a reply in a guest thread. Only the thread id is renamed, to id_thread, and
 * message keeps its own name.
 */
package com.example.avisonettop.data.model

import com.google.gson.annotations.SerializedName

data class GuestReplyRequest(
  @SerializedName("id_thread")
  val threadId: Int,
  val message: String,
)
