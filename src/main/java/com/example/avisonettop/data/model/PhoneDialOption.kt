/*
 * A phone country choice: ISO code, name, and the dial code read from dial_code.
 */
package com.example.avisonettop.data.model

import com.google.gson.annotations.SerializedName

data class PhoneDialOption(
    val iso: String,
    val name: String,
    @SerializedName("dial_code") val dialCode: String
)
