/*
 * Takes each new text value and writes it straight into the view model's price property, still as
 * text.
 */
package com.example.avisonettop.ui.screens

import com.example.avisonettop.ui.viewmodel.CreateAdViewModel

internal class CreateAdScreenCreateAdScreenClosure3x4x1(
    private val viewModel: CreateAdViewModel
) : (String) -> Unit {
    override fun invoke(value: String) {
        viewModel.price = value
    }
}
