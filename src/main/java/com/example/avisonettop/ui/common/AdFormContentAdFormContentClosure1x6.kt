/*
 * Renders the required region selector as a lazy-list item; tapping it sets the shared
 * activeDialogState to "region". Because it depends on selectedCountry, regions are picked after a
 * country.
 */
package com.example.avisonettop.ui.common

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import com.example.avisonettop.data.model.LocationOption

/**
 * selectedCountry is used only for the enabled flag and is never shown; a null region shows the
 * placeholder.
 */
internal class AdFormContentAdFormContentClosure1x6(
    private val selectedRegion: LocationOption?,
    private val selectedCountry: LocationOption?,
    private val activeDialogState: MutableState<String?>
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        // The region picker is only enabled once a country is chosen
        SelectionField(
            "Region *",
            selectedRegion?.name ?: "Seleccionar region",
            remember { { activeDialogState.value = "region" } },
            selectedCountry != null
        )
    }
}
