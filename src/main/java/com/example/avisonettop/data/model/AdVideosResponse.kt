/*
 * Response carrying managed ad videos, a success flag and optional error text.
 */
package com.example.avisonettop.data.model

data class AdVideosResponse(
    val videos: List<ManagedAdVideo> = emptyList(),
    val success: Boolean = true,
    val error: String? = null,
)
