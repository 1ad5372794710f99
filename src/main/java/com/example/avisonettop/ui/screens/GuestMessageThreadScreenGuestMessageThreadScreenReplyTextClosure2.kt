/*
 * Each call creates a new MutableState holding an empty string, the reply text type the other
 * handlers read and write.
 */
package com.example.avisonettop.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object GuestMessageThreadScreenGuestMessageThreadScreenReplyTextClosure2 : () -> MutableState<String> {
    override fun invoke(): MutableState<String> = mutableStateOf("")
}
