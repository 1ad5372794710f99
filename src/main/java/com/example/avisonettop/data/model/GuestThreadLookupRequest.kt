/*
 * Gson body for finding a guest thread by ad id, sent as id_ad, along with the email and rut
 * fields under their own names.
 */
package com.example.avisonettop.data.model

import com.google.gson.annotations.SerializedName

data class GuestThreadLookupRequest(
  @SerializedName("id_ad")
  val adId: Int,
  val email: String,
  val rut: String,
)
