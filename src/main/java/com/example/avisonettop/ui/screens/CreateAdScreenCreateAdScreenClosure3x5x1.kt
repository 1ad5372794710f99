/*
 * Passes the chosen index and category unchanged to the view model's onCategorySelected, so the
 * view model decides what a category choice changes.
 */
package com.example.avisonettop.ui.screens

import com.example.avisonettop.data.model.Category
import com.example.avisonettop.ui.viewmodel.CreateAdViewModel

internal class CreateAdScreenCreateAdScreenClosure3x5x1(
    private val viewModel: CreateAdViewModel
) : (Int, Category) -> Unit {
    override fun invoke(index: Int, category: Category) {
        viewModel.onCategorySelected(index, category)
    }
}
