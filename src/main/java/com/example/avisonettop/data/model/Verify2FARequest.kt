/*
 * Request body holding a single code string, serialized as a field named code.
 */
package com.example.avisonettop.data.model

data class Verify2FARequest(
    val code: String
)
