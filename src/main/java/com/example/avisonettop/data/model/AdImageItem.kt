/*
 * One ad image: its position plus thumbnail and full-size image strings.
 */
package com.example.avisonettop.data.model

data class AdImageItem(
    val index: Int,
    val thumb: String,
    val full: String
)
