/*
 * Lazy-list item for the city and district pickers of the ad location. Taps do not open dialogs
 * here. They go to small closures that hold the shared dialog state, and that state determines
 * which picker is shown. The region is read only to decide whether the city picker is enabled.
 */
package com.example.avisonettop.ui.common

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.example.avisonettop.data.model.LocationOption

internal class AdFormContentAdFormContentClosure1x7(
    private val selectedCity: LocationOption?,
    private val selectedRegion: LocationOption?,
    private val activeDialogState: MutableState<String?>,
    private val selectedDistrict: LocationOption?
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        // City and district share one row; each picker waits for the level above it
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Enabled only once a region is chosen. remember has no keys, so the closure is built
            // once and keeps the activeDialogState it first received.
            SelectionField(
                "Ciudad *",
                selectedCity?.name ?: "Seleccionar ciudad",
                remember { AdFormContentAdFormContentClosure1x7x1x1x1x1(activeDialogState) },
                selectedRegion != null,
                Modifier.weight(1f)
            )
            // Enabled only once a city is chosen, so with a region set but no city, the district
            // stays disabled. Both fields use weight 1f, so they split the row evenly.
            SelectionField(
                "Comuna *",
                selectedDistrict?.name ?: "Seleccionar comuna",
                remember { AdFormContentAdFormContentClosure1x7x1x2x1x1(activeDialogState) },
                selectedCity != null,
                Modifier.weight(1f)
            )
        }
    }
}
