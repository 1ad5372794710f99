/*
 * Reply to a like toggle; all three fields are nullable.
 */
package com.example.avisonettop.data.model

data class ToggleLikeResponse(
    val liked: Boolean? = null,
    val success: Boolean? = null,
    val error: String? = null
)
