/*
 * Renders the profile's save button as a lazy-list item. A tap calls viewModel.saveProfile with
 * the given context. While viewModel.uiState is ProfileUiState.Saving, the button is disabled and
 * shows a spinner instead of its label. Both checks read uiState during composition, so they
 * switch together when the view model leaves the Saving state.
 */
package com.example.avisonettop.ui.screens

import android.content.Context

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.example.avisonettop.ui.viewmodel.ProfileUiState
import com.example.avisonettop.ui.viewmodel.ProfileViewModel

/**
 * The context is held only so it can be handed to saveProfile on click.
 */
internal class ProfileScreenProfileScreenClosure3x1x12(
    private val viewModel: ProfileViewModel,
    private val context: Context
) : @Composable (LazyItemScope) -> Unit {

    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        // Disabling the button during Saving stops repeated taps from starting a second
        // saveProfile call while one is in progress.
        Button(
            onClick = { viewModel.saveProfile(context) },
            modifier = Modifier.fillMaxWidth().height(52.dp),
            enabled = viewModel.uiState !is ProfileUiState.Saving
        ) {
            // This is the same check as the enabled flag, so the spinner always appears exactly
            // when the button is disabled.
            if (viewModel.uiState is ProfileUiState.Saving) {
                // A 22dp indicator fits inside the 52dp-tall button. The onPrimary color keeps it
                // visible against the button's primary fill.
                CircularProgressIndicator(modifier = Modifier.size(22.dp), color = MaterialTheme.colorScheme.onPrimary)
            } else {
                Text(text = "Guardar cambios", fontWeight = FontWeight.Bold)
            }
        }
    }
}
