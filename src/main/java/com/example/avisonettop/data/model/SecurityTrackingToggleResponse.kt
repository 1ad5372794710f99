package com.example.avisonettop.data.model

import com.google.gson.annotations.SerializedName

/**
 * Respuesta de cambio de seguridad.
 */
data class SecurityTrackingToggleResponse(
    val success: Boolean,
    val data: SecurityTrackingSettings? = null,
    @SerializedName("tracking_token")
    val trackingToken: String? = null,
    val error: String? = null,
)
