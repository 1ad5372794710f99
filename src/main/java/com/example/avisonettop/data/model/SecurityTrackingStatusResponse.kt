package com.example.avisonettop.data.model

/**
 * Estado actual del tracking de seguridad.
 */
data class SecurityTrackingStatusResponse(
    val success: Boolean,
    val data: SecurityTrackingSettings? = null,
    val manual: List<String> = emptyList(),
    val error: String? = null,
)
