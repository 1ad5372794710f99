/*
 * Text-change callback that writes each new value straight into the shared email state, with no
 * trimming.
 */
package com.example.avisonettop.ui.screens

import androidx.compose.runtime.MutableState

internal class GuestContactDialogGuestContactDialogClosure5x1x2x1(
    private val email: MutableState<String>
) : (String) -> Unit {

    override fun invoke(value: String) {
        email.value = value
    }
}
