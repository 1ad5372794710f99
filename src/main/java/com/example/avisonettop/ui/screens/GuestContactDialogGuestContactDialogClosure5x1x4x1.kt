/*
 * Text-change callback that copies each new value straight into the shared rut state, without
 * trimming.
 */
package com.example.avisonettop.ui.screens

import androidx.compose.runtime.MutableState

internal class GuestContactDialogGuestContactDialogClosure5x1x4x1(
    private val rut: MutableState<String>
) : (String) -> Unit {

    override fun invoke(value: String) {
        rut.value = value
    }
}
