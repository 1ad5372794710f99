/*
 * Request body carrying email and password, serialized under those same property names.
 */
package com.example.avisonettop.data.model

data class LoginRequest(
    val email: String,
    val password: String
)
