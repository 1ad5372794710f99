/*
 * Writes each price edit into the view model as a raw String. No number parsing happens here.
 */
package com.example.avisonettop.ui.screens

import com.example.avisonettop.ui.viewmodel.EditAdViewModel

internal class EditAdScreenEditAdScreenClosure5x5x1(
    private val viewModel: EditAdViewModel,
) : (String) -> Unit {
    override fun invoke(value: String) {
        viewModel.price = value
    }
}
