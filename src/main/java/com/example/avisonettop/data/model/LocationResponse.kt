/*
 * Wraps a location list with a success flag and an optional error message.
 */
package com.example.avisonettop.data.model

data class LocationResponse(
    val success: Boolean,
    val data: List<LocationOption>,
    val error: String? = null
)
