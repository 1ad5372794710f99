/*
 * Shared reply shape with a success flag, optional message or error text, and id_ad.
 */
package com.example.avisonettop.data.model

data class GenericResponse(
  val success: Boolean,
  val message: String? = null,
  val error: String? = null,
  val id_ad: Int? = null,
)
