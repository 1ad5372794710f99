/*
 * Gson request body that names an order by id_order, with an optional payment_email.
 */
package com.example.avisonettop.data.model

import com.google.gson.annotations.SerializedName

data class GatewayCheckoutRequest(
    @SerializedName("id_order")
    val idOrder: Int,
    @SerializedName("payment_email")
    val paymentEmail: String? = null
)
