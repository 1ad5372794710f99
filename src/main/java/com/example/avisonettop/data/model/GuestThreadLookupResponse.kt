/*
 * Result of a guest thread lookup: a success flag, the optional thread header, its messages and an
 * optional error text.
 */
package com.example.avisonettop.data.model

data class GuestThreadLookupResponse(
  val success: Boolean,
  val thread: GuestMessageThreadDetail? = null,
  val messages: List<GuestMessageItem> = emptyList(),
  val error: String? = null,
)
