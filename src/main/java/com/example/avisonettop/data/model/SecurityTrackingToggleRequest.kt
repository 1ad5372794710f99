package com.example.avisonettop.data.model

import com.google.gson.annotations.SerializedName

/**
 * Solicitud enviada cuando el usuario activa o desactiva el tracking.
 */
data class SecurityTrackingToggleRequest(
    val enabled: Boolean,
    val note: String? = null,
    @SerializedName("tracking_token")
    val trackingToken: String? = null,
)
