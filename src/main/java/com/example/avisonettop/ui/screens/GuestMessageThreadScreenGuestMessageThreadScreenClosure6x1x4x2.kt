/*
 * Send action that reads the reply text state, sends its trimmed text for the thread, then empties
 * it.
 */
package com.example.avisonettop.ui.screens

import androidx.compose.runtime.MutableState

import com.example.avisonettop.ui.viewmodel.GuestMessageThreadViewModel

internal class GuestMessageThreadScreenGuestMessageThreadScreenClosure6x1x4x2(
    private val viewModel: GuestMessageThreadViewModel,
    private val threadId: Int,
    private val replyText: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        val trimmed = replyText.value.trim()
        // Whitespace-only text such as "  " trims to empty, so nothing is sent and the text stays
        // as typed.
        if (trimmed.isNotEmpty()) {
            viewModel.sendReply(threadId, trimmed)
            replyText.value = ""
        }
    }
}
