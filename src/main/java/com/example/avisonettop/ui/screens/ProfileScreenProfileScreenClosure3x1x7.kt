/*
 * Renders one lazy-list item: a country selection field showing the chosen country's name, or a
 * placeholder while none is set, whose click sets the shared country-dialog flag to true.
 */
package com.example.avisonettop.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.example.avisonettop.ui.common.SelectionField
import com.example.avisonettop.ui.viewmodel.ProfileViewModel

internal class ProfileScreenProfileScreenClosure3x1x7(
    private val viewModel: ProfileViewModel,
    private val showCountryDialog: MutableState<Boolean>
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        // The click lambda is remembered without keys, so recompositions keep the one holding the
        // first captured state object.
        SelectionField(
            label = "Pais",
            value = viewModel.selectedCountry?.name ?: "Seleccionar pais",
            onClick = remember { { showCountryDialog.value = true } }
        )
    }
}
