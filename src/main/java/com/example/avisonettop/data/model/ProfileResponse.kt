/*
 * Profile fetch result: success flag, optional profile, phone dial choices (JSON key
 * phone_dial_options) and optional error text.
 */
package com.example.avisonettop.data.model

import com.google.gson.annotations.SerializedName

data class ProfileResponse(
    val success: Boolean,
    val profile: UserProfile? = null,
    @SerializedName("phone_dial_options")
    val phoneDialOptions: List<PhoneDialOption> = emptyList(),
    val error: String? = null
)
