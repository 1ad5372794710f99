/*
 * Renders the required country selector as a lazy-list item; tapping it sets the shared
 * activeDialogState to "country".
 */
package com.example.avisonettop.ui.common

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import com.example.avisonettop.data.model.LocationOption

internal class AdFormContentAdFormContentClosure1x5(
    private val selectedCountry: LocationOption?,
    private val activeDialogState: MutableState<String?>
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        // Shows the chosen country's name, or a placeholder while none is selected; remember keeps
        // one click lambda across recompositions.
        SelectionField(
            "Pais *",
            selectedCountry?.name ?: "Seleccionar pais",
            remember { { activeDialogState.value = "country" } }
        )
    }
}
