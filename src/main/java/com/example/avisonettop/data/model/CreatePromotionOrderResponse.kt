/*
 * Gson-decoded result of creating a promotion order; idOrder, checkoutUrl and error are nullable,
 * so absent keys leave them null.
 */
package com.example.avisonettop.data.model

import com.google.gson.annotations.SerializedName

data class CreatePromotionOrderResponse(
    val success: Boolean,
    @SerializedName("id_order")
    val idOrder: Int? = null,
    @SerializedName("checkout_url")
    val checkoutUrl: String? = null,
    val error: String? = null
)
