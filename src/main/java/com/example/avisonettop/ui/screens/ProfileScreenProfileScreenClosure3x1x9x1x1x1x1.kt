/*
 * Click handler that sets the shared showCityDialog state to true; it never resets it.
 */
package com.example.avisonettop.ui.screens

import androidx.compose.runtime.MutableState

internal class ProfileScreenProfileScreenClosure3x1x9x1x1x1x1(
    private val showCityDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showCityDialog.value = true
    }
}
