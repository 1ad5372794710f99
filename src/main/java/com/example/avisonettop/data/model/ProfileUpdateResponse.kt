/*
 * Outcome of a profile update: success flag plus optional error text.
 */
package com.example.avisonettop.data.model

data class ProfileUpdateResponse(
    val success: Boolean,
    val error: String? = null
)
