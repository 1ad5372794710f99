/*
 * Reply to sending a guest message, optionally carrying its thread detail and messages.
 */
package com.example.avisonettop.data.model

data class GuestMessageSendResponse(
  val success: Boolean,
  val message: String? = null,
  val thread: GuestMessageThreadDetail? = null,
  val messages: List<GuestMessageItem> = emptyList(),
  val error: String? = null,
)
