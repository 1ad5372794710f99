/*
 * Shared Compose building blocks for the ad form: a read-only field that opens a picker when
 * tapped, two modal pick-list dialogs and a two-line section header. SelectionField only reports
 * the tap. The caller shows a dialog and feeds the chosen value back in as the field's value.
 * SelectionDialog closes only through onDismiss, which runs on the Cancel button or a dismiss
 * request. Choosing an option only calls onSelect, so closing the dialog after a choice is the
 * caller's job.
 */
package com.example.avisonettop.ui.common

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog

@Composable
fun SelectionField(
    label: String,
    value: String,
    onClick: () -> Unit,
    enabled: Boolean = true,
    modifier: Modifier = Modifier
) {
    Box(modifier = modifier.fillMaxWidth()) {
        // onValueChange does nothing and readOnly is set, so the shown text changes only when the
        // caller passes a new value.
        OutlinedTextField(
            value = value,
            onValueChange = {},
            modifier = Modifier.fillMaxWidth(),
            enabled = enabled,
            readOnly = true,
            label = { Text(label) },
            trailingIcon = { Icon(Icons.Default.ArrowDropDown, contentDescription = null) }
        )
        // A transparent box laid over the whole field takes the taps, so a tap reaches onClick
        // rather than the text field. enabled controls both the field's look and whether the click
        // fires.
        Box(modifier = Modifier.matchParentSize().clickable(enabled = enabled, onClick = onClick))
    }
}

@Composable
fun SelectionDialog(
    title: String,
    options: List<Pair<Int, String>>,
    onSelect: (Int, String) -> Unit,
    onDismiss: () -> Unit
) {
    Dialog(onDismissRequest = onDismiss) {
        Card {
            Column(modifier = Modifier.padding(16.dp)) {
                Text(title, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleLarge)
                Spacer(modifier = Modifier.height(16.dp))
                // weight with fill = false lets a long list shrink into the space that is left and
                // scroll, which keeps the Cancel button on screen. A short list takes only its own
                // height.
                LazyColumn(modifier = Modifier.weight(1f, fill = false)) {
                    // Each option is an id and label pair. It is destructured, and both parts go
                    // back through onSelect: for example, (3, "Autos") calls onSelect(3, "Autos").
                    items(options) { (id, label) ->
                        ListItem(
                            headlineContent = { Text(label) },
                            modifier = Modifier.clickable { onSelect(id, label) }
                        )
                    }
                }
                // Cancel calls the same onDismiss that a tap outside the dialog or a back press
                // triggers.
                TextButton(onClick = onDismiss, modifier = Modifier.align(Alignment.End)) {
                    Text("Cancelar")
                }
            }
        }
    }
}

/**
 * Bold title above a smaller subtitle drawn in the muted onSurfaceVariant color.
 */
@Composable
fun SectionHeader(title: String, subtitle: String) {
    Column {
        Text(title, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
        Text(subtitle, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
    }
}

@Composable
fun StringSelectionDialog(
    title: String,
    items: List<String>,
    onSelect: (String) -> Unit,
    onDismiss: () -> Unit
) {
    Dialog(onDismissRequest = onDismiss) {
        // The card's content is built by a separate closure that holds the title, the dismiss
        // callback, the items and onSelect. It is invoked with the card's column scope as its
        // receiver.
        Card { AdFormComponentsStringSelectionDialogClosure1x1(title, onDismiss, items, onSelect)(this) }
    }
}
