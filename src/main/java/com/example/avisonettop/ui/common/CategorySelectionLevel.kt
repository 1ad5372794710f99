/*
 * Describes one picker depth: its label, its options and the chosen option, or null if none is
 * chosen.
 */
package com.example.avisonettop.ui.common

import com.example.avisonettop.data.model.Category

data class CategorySelectionLevel(
    val level: Int,
    val label: String,
    val options: List<Category>,
    val selected: Category?
)
