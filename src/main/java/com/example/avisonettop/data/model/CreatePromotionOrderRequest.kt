/*
 * Gson request body that pairs an ad with a promotion service and a payment method under
 * snake_case keys.
 */
package com.example.avisonettop.data.model

import com.google.gson.annotations.SerializedName

data class CreatePromotionOrderRequest(
    @SerializedName("id_ad")
    val idAd: Int,
    @SerializedName("id_service")
    val idService: Int,
    @SerializedName("payment_method")
    val paymentMethod: String
)
