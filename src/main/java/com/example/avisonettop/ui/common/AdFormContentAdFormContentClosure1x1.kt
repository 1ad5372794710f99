/*
 * Lazy-list item that renders the ad title as a full-width, single-line text field. It holds only
 * the current title and the change callback, so every edit goes to onTitleChange. The field shows
 * new text only after the caller recomposes it with an updated title. The item scope is accepted
 * but not read.
 */
package com.example.avisonettop.ui.common

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

internal class AdFormContentAdFormContentClosure1x1(
    private val title: String,
    private val onTitleChange: (String) -> Unit
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        OutlinedTextField(
            value = title,
            onValueChange = onTitleChange,
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Titulo *") },
            singleLine = true
        )
    }
}
