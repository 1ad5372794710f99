/*
 * Renders the body of a string selection dialog as a composable lambda over ColumnScope: a bold
 * title, a scrollable list of the given strings, and a cancel button. Each row is clickable, and
 * its click handler is built from onSelect and that row's string. The cancel button calls
 * onDismiss directly.
 */
package com.example.avisonettop.ui.common

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

internal class AdFormComponentsStringSelectionDialogClosure1x1(
    private val title: String,
    private val onDismiss: () -> Unit,
    private val items: List<String>,
    private val onSelect: (String) -> Unit,
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(dialogContent: ColumnScope) {
        Column(
            modifier = Modifier.padding(16.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            val options = items
            Text(
                title,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleLarge,
            )
            Spacer(modifier = Modifier.height(16.dp))
            // weight(1f) gives the list only the height left after the title, spacer and button,
            // so the cancel button stays visible when the list is long.
            LazyColumn(
                modifier = Modifier.weight(1f),
            ) {
                items(options) { item ->
                    ListItem(
                        headlineContent = { AdFormComponentsStringSelectionDialogClosure1x1x1x1x1x1(item)() },
                        modifier = Modifier.clickable(
                            onClick = remember(onSelect, item) {
                                // Keyed on both onSelect and item, so a row's click handler is
                                // rebuilt only when one of them changes.
                                AdFormComponentsStringSelectionDialogClosure1x1x1x1x1x2x1(onSelect, item)
                            },
                        ),
                    )
                }
            }
            // Alignment.End overrides the column's Start alignment for this button only.
            TextButton(
                onClick = onDismiss,
                modifier = Modifier.align(Alignment.End),
                content = { Text("Cancelar") },
            )
        }
    }
}
