/*
 * Builds the content for a send control's row: while viewModel.loading is true it shows a small
 * progress spinner, and otherwise the text "Enviar".
 */
package com.example.avisonettop.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.height
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.example.avisonettop.ui.viewmodel.GuestContactViewModel

internal fun GuestContactDialogGuestContactDialogClosure3x2(
    viewModel: GuestContactViewModel
): @Composable RowScope.() -> Unit = {
    if (viewModel.loading) {
        // The fixed 18.dp height keeps the spinner compact, and the onPrimary colour keeps it
        // visible on a primary-coloured background.
        CircularProgressIndicator(
            modifier = Modifier.height(18.dp),
            color = MaterialTheme.colorScheme.onPrimary
        )
    } else {
        Text("Enviar")
    }
}
