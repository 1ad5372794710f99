/*
 * Checkbox callback that stores the new checked value in the shared acceptedPrivacy state, with no
 * checks.
 */
package com.example.avisonettop.ui.screens

import androidx.compose.runtime.MutableState

internal class GuestContactDialogGuestContactDialogClosure5x1x6x1x1(
    private val acceptedPrivacy: MutableState<Boolean>
) : (Boolean) -> Unit {

    override fun invoke(checked: Boolean) {
        acceptedPrivacy.value = checked
    }
}
