/*
 * Click handler that sets the shared showDistrictDialog state to true; it never sets it back.
 */
package com.example.avisonettop.ui.screens

import androidx.compose.runtime.MutableState

internal class ProfileScreenProfileScreenClosure3x1x9x1x2x1x1(
    private val showDistrictDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showDistrictDialog.value = true
    }
}
