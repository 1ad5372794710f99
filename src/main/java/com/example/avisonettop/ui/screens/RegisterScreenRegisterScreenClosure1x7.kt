/*
 * Renders the country row of a lazy registration list, reading the chosen country and its options
 * from the view model on each composition.
 */
package com.example.avisonettop.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.example.avisonettop.ui.viewmodel.RegisterViewModel

// Campo de seleccion del pais; "enabled" queda con su valor por defecto.
internal class RegisterScreenRegisterScreenClosure1x7(
    private val viewModel: RegisterViewModel,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
    ) {
        // A null country shows as an empty name; the remembered callback is rebuilt only when the
        // view model instance changes.
        SelectionField(
            title = "Pais",
            selectedName =
                viewModel.selectedCountry?.name
                    ?: "",
            options =
                viewModel
                    .countries,
            optionLabel = RegisterScreenRegisterScreenClosure1x7x1,
            onSelected = remember(viewModel) { RegisterScreenRegisterScreenClosure1x7x2x1(viewModel) },
        )
    }
}
