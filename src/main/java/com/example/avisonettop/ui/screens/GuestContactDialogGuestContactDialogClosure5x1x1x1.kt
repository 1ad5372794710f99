/*
 * Text-change callback that writes each new value straight into the shared name state, with no
 * trimming.
 */
package com.example.avisonettop.ui.screens

import androidx.compose.runtime.MutableState

internal class GuestContactDialogGuestContactDialogClosure5x1x1x1(
    private val name: MutableState<String>
) : (String) -> Unit {

    override fun invoke(value: String) {
        name.value = value
    }
}
