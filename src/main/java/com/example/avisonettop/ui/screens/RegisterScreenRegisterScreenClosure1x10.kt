/*
 * Shows the district picker as one lazy list item, using the district list and selection kept on
 * RegisterViewModel. A chosen entry goes through onDistrictSelected rather than being written
 * directly.
 */
package com.example.avisonettop.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.example.avisonettop.ui.viewmodel.RegisterViewModel

class RegisterScreenRegisterScreenClosure1x10(private val viewModel: RegisterViewModel) :
    @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        // Districts can only be picked once a city has been chosen
        SelectionField(
            title = "Comuna / Distrito",
            selectedName = viewModel.selectedDistrict?.name.orEmpty(),
            options = viewModel.districts,
            enabled = viewModel.selectedCity != null,
            optionLabel = { it.name },
            onSelected = { viewModel.onDistrictSelected(it) }
        )
    }
}
