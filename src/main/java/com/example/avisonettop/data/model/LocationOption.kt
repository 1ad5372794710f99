/*
 * A selectable location that pairs a numeric id with its display name.
 */
package com.example.avisonettop.data.model

data class LocationOption(
    val id: Int,
    val name: String
)
