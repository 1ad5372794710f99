/*
 * Passes a category pick and its index to onCategorySelected, in that order, instead of assigning
 * a field directly.
 */
package com.example.avisonettop.ui.screens

import com.example.avisonettop.data.model.Category
import com.example.avisonettop.ui.viewmodel.EditAdViewModel

internal class EditAdScreenEditAdScreenClosure5x6x1(
    private val viewModel: EditAdViewModel,
) : (Int, Category) -> Unit {
    override fun invoke(
        index: Int,
        category: Category,
    ) {
        viewModel.onCategorySelected(index, category)
    }
}
