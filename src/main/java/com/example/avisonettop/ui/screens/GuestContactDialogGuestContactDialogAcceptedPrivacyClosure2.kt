/*
 * Creates a new observable Boolean state that starts as false; each call returns a separate
 * instance.
 */
package com.example.avisonettop.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object GuestContactDialogGuestContactDialogAcceptedPrivacyClosure2 : () -> MutableState<Boolean> {

    override fun invoke(): MutableState<Boolean> = mutableStateOf(false)
}
