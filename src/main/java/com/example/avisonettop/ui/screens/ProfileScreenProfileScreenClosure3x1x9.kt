package com.example.avisonettop.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.avisonettop.ui.common.SelectionField
import com.example.avisonettop.ui.viewmodel.ProfileViewModel

internal class ProfileScreenProfileScreenClosure3x1x9(
    private val model: ProfileViewModel,
    private val showCityDialog: MutableState<Boolean>,
    private val showDistrictDialog: MutableState<Boolean>
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            SelectionField(
                label = "Ciudad",
                value = model.selectedCity?.name ?: "Seleccionar ciudad",
                onClick = remember { ProfileScreenProfileScreenClosure3x1x9x1x1x1x1(showCityDialog) },
                enabled = model.selectedRegion != null,
                modifier = Modifier.weight(1f)
            )
            SelectionField(
                label = "Comuna",
                value = model.selectedDistrict?.name ?: "Seleccionar comuna",
                onClick = remember { ProfileScreenProfileScreenClosure3x1x9x1x2x1x1(showDistrictDialog) },
                enabled = model.selectedCity != null,
                modifier = Modifier.weight(1f)
            )
        }
    }
}
