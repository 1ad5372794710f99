/*
 * Text-change callback that writes each new value straight into the shared phone state, with no
 * trimming.
 */
package com.example.avisonettop.ui.screens

import androidx.compose.runtime.MutableState

internal class GuestContactDialogGuestContactDialogClosure5x1x3x1(
    private val phone: MutableState<String>
) : (String) -> Unit {

    override fun invoke(value: String) {
        phone.value = value
    }
}
