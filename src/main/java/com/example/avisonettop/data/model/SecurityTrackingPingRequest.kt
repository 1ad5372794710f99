/*
 * Location ping body: required latitude and longitude, plus optional accuracy, battery level and
 * tracking token sent under snake_case keys.
 */
package com.example.avisonettop.data.model

import com.google.gson.annotations.SerializedName

data class SecurityTrackingPingRequest(
    val latitude: Double,
    val longitude: Double,
    @SerializedName("accuracy_m")
    val accuracyM: Float? = null,
    @SerializedName("battery_level")
    val batteryLevel: Int? = null,
    @SerializedName("tracking_token")
    val trackingToken: String? = null
)
