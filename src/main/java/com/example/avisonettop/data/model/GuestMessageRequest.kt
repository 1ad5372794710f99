/*
 * Body for sending a guest message; Gson writes idAd as id_ad and privacyAccepted as
 * privacy_accepted, other names unchanged.
 */
package com.example.avisonettop.data.model

import com.google.gson.annotations.SerializedName

data class GuestMessageRequest(
  @SerializedName("id_ad")
  val idAd: Int,
  val name: String,
  val email: String,
  val phone: String,
  val rut: String,
  val message: String,
  @SerializedName("privacy_accepted")
  val privacyAccepted: Boolean,
)
