/*
 * Change handler that stores each edited string in the reply text state, so readers of that state
 * see it.
 */
package com.example.avisonettop.ui.screens

import androidx.compose.runtime.MutableState

internal class GuestMessageThreadScreenGuestMessageThreadScreenClosure6x1x4x1x1(
    private val replyText: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(text: String) {
        replyText.value = text
    }
}
