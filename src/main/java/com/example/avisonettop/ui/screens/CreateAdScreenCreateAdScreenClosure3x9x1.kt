/*
 * Stores the chosen district option directly in the view model's property, with no selection
 * method in between, unlike the country, region and city callbacks.
 */
package com.example.avisonettop.ui.screens

import com.example.avisonettop.data.model.LocationOption
import com.example.avisonettop.ui.viewmodel.CreateAdViewModel

internal class CreateAdScreenCreateAdScreenClosure3x9x1(
    private val viewModel: CreateAdViewModel
) : (LocationOption) -> Unit {
    override fun invoke(option: LocationOption) {
        viewModel.selectedDistrict = option
    }
}
