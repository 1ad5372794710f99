/*
 * Renders the phone dial-code selector as a lazy-list item. A tap only raises the showPhoneDialog
 * flag; showing the dialog is left to whoever owns that shared MutableState.
 */
package com.example.avisonettop.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.example.avisonettop.ui.common.SelectionField
import com.example.avisonettop.ui.viewmodel.ProfileViewModel

internal class ProfileScreenProfileScreenClosure3x1x5(
        private val viewModel: ProfileViewModel,
        private val showPhoneDialog: MutableState<Boolean>
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        SelectionField(
            label = "Codigo telefonico",
            value = viewModel.selectedPhoneDialOption?.let { "${it.dialCode} - ${it.name}" } ?: "Seleccionar codigo",
            // Opens the phone dial code dialog
            onClick = { showPhoneDialog.value = true }
        )
    }
}
