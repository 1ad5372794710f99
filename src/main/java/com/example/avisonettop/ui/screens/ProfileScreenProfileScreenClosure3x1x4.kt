/*
 * Renders the account type as a lazy-list item in a read-only field, turning the raw userType
 * value into a display label.
 */
package com.example.avisonettop.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.example.avisonettop.ui.viewmodel.ProfileViewModel

internal class ProfileScreenProfileScreenClosure3x1x4(private val viewModel: ProfileViewModel) : @Composable (LazyItemScope) -> Unit {

    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        OutlinedTextField(
            value = if (viewModel.userType == "company") "Empresa" else "Particular",
            // Read-only field: edits are ignored
            onValueChange = {},
            modifier = Modifier.fillMaxWidth(),
            readOnly = true,
            label = { Text("Tipo de cuenta") }
        )
    }
}
