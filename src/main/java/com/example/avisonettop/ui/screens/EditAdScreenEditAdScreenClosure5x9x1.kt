/*
 * Passes a picked city option straight to the view model's onCitySelected. It holds only the view
 * model, so it can serve as a picker callback.
 */
package com.example.avisonettop.ui.screens

import com.example.avisonettop.data.model.LocationOption
import com.example.avisonettop.ui.viewmodel.EditAdViewModel

internal class EditAdScreenEditAdScreenClosure5x9x1(
    private val viewModel: EditAdViewModel
) : (LocationOption) -> Unit {
    override fun invoke(option: LocationOption) {
        viewModel.onCitySelected(option)
    }
}
