/*
 * Renders the region row of the registration list, reading the chosen region and region options
 * from the view model and sending a picked option to its region handler.
 */
package com.example.avisonettop.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.example.avisonettop.data.model.LocationOption
import com.example.avisonettop.ui.viewmodel.RegisterViewModel

// Campo de seleccion de la region; solo se habilita con un pais elegido.
internal class RegisterScreenRegisterScreenClosure1x8(
    private val viewModel: RegisterViewModel,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
    ) {
        // A null region shows as an empty name; the handler lambda is remembered per view model
        // instance, so recomposition reuses it.
        SelectionField(
            title = "Region",
            selectedName =
                viewModel.selectedRegion?.name
                    ?: "",
            options =
                viewModel
                    .regions,
            enabled =
                viewModel
                    .selectedCountry != null,
            optionLabel = { it.name },
            onSelected =
                remember(viewModel) {
                    { option: LocationOption -> viewModel.onRegionSelected(option) }
                },
        )
    }
}
