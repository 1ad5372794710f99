/*
 * Handles a district pick by assigning the chosen LocationOption straight to selectedDistrict,
 * with no view model handler call in between.
 */
package com.example.avisonettop.ui.screens

import com.example.avisonettop.data.model.LocationOption
import com.example.avisonettop.ui.viewmodel.EditAdViewModel

internal class EditAdScreenEditAdScreenClosure5x10x1(
    private val viewModel: EditAdViewModel,
) : (LocationOption) -> Unit {
    override fun invoke(value: LocationOption) {
        viewModel.selectedDistrict = value
    }
}
