/*
 * Wraps the service list with a success flag and optional error text.
 */
package com.example.avisonettop.data.model

data class ServicesResponse(
    val success: Boolean,
    val data: List<ServiceItem> = emptyList(),
    val error: String? = null
)
