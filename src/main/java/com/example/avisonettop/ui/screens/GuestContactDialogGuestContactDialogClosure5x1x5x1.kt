/*
 * Text-change callback that writes each new value straight into the shared message state, with no
 * trimming.
 */
package com.example.avisonettop.ui.screens

import androidx.compose.runtime.MutableState

internal class GuestContactDialogGuestContactDialogClosure5x1x5x1(
    private val message: MutableState<String>
) : (String) -> Unit {

    override fun invoke(value: String) {
        message.value = value
    }
}
