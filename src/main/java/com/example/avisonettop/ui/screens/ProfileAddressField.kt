/*
 * Supplies a lazy-list item that shows the view model's address in a full-width outlined text
 * field and writes every edit back to it.
 */
package com.example.avisonettop.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.example.avisonettop.R
import com.example.avisonettop.ui.viewmodel.ProfileViewModel

internal class ProfileScreenProfileScreenClosure3x1x10(
    private val viewModel: ProfileViewModel
) : @Composable (LazyItemScope) -> Unit {

    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        OutlinedTextField(
            value = viewModel.address,
            onValueChange = { viewModel.address = it },
            label = { Text(stringResource(R.string.address)) },
            modifier = Modifier.fillMaxWidth()
        )
    }
}
