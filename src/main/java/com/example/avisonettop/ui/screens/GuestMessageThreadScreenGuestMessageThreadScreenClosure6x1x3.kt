/*
 * Content lambda for a lazy list: reads the view model's messages and emits one GuestMessageBubble
 * per message, with the given key function supplying each item's key.
 */
package com.example.avisonettop.ui.screens

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items

import com.example.avisonettop.ui.viewmodel.GuestMessageThreadViewModel

internal class GuestMessageThreadScreenGuestMessageThreadScreenClosure6x1x3(
    private val viewModel: GuestMessageThreadViewModel,
) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        val messages = viewModel.messages

        // Compose needs every key in the list to be distinct, and duplicate message keys make the
        // list throw.
        lazyColumn.items(
            items = messages,
            key = GuestMessageThreadScreenGuestMessageThreadScreenClosure6x1x3x1,
        ) { message ->
            GuestMessageBubble(message = message)
        }
    }
}
