/*
 * One guest-conversation message as Gson reads it, with snake_case keys mapped to camelCase by
 * SerializedName. Only idMessage and senderType are non-null; sender contact fields, text and
 * createdAt may be absent.
 */
package com.example.avisonettop.data.model

import com.google.gson.annotations.SerializedName

data class GuestMessageItem(
  @SerializedName("id_message")
  val idMessage: Int,
  @SerializedName("sender_type")
  val senderType: String,
  @SerializedName("sender_name")
  val senderName: String? = null,
  @SerializedName("sender_email")
  val senderEmail: String? = null,
  @SerializedName("sender_phone")
  val senderPhone: String? = null,
  @SerializedName("sender_rut")
  val senderRut: String? = null,
  @SerializedName("message_text")
  val messageText: String? = null,
  @SerializedName("created_at")
  val createdAt: String? = null,
)
