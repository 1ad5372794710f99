/*
 * Holds a checkout reply parsed by Gson; redirect_url and pending_integration bind through
 * SerializedName, and absent optional keys stay null.
 */
package com.example.avisonettop.data.model

import com.google.gson.annotations.SerializedName

data class GatewayCheckoutResponse(
  val success: Boolean,
  val message: String? = null,
  @SerializedName("redirect_url")
  val redirectUrl: String? = null,
  @SerializedName("pending_integration")
  val pendingIntegration: Boolean? = null,
  val error: String? = null,
)
