/*
 * Login result flags that default to false, plus an error message and terms acceptance kept as a
 * raw string.
 */
package com.example.avisonettop.data.model

import com.google.gson.annotations.SerializedName

data class LoginResponse(
    val success: Boolean = false,
    val error: String? = null,
    @SerializedName("terms_accepted") val termsAccepted: String? = null,
    @SerializedName("require_2fa") val require2fa: Boolean = false,
    val restored: Boolean = false
)
