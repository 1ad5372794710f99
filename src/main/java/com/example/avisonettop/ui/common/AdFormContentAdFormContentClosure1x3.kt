/*
 * Lazy-list item for the ad description: a full-width, multi-line text field at least four lines
 * tall. It shows the given description and sends every edit to onDescriptionChange, so the text
 * updates only when the caller recomposes with the new value. Its label has no required mark.
 */
package com.example.avisonettop.ui.common

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

internal class AdFormContentAdFormContentClosure1x3(
    private val description: String,
    private val onDescriptionChange: (String) -> Unit
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        OutlinedTextField(
            value = description,
            onValueChange = onDescriptionChange,
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Descripcion") },
            minLines = 4
        )
    }
}
