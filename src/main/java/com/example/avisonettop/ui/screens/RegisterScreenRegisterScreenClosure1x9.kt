/*
 * Renders the city row of the registration list, reading the chosen city and city options from the
 * view model and sending a picked option to its city handler.
 */
package com.example.avisonettop.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.example.avisonettop.data.model.LocationOption
import com.example.avisonettop.ui.viewmodel.RegisterViewModel

// Campo de seleccion de la ciudad; solo se habilita con una region elegida.
internal class RegisterScreenRegisterScreenClosure1x9(
    private val viewModel: RegisterViewModel,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
    ) {
        // A null city shows as an empty name; the handler lambda is remembered per view model
        // instance, so recomposition reuses it.
        SelectionField(
            title = "Ciudad",
            selectedName =
                viewModel.selectedCity?.name
                    ?: "",
            options =
                viewModel
                    .cities,
            enabled =
                viewModel
                    .selectedRegion != null,
            optionLabel = { it.name },
            onSelected =
                remember(viewModel) {
                    { option: LocationOption -> viewModel.onCitySelected(option) }
                },
        )
    }
}
