/*
 * Renders the submit button as a lazy list item. Clicking it calls register() on
 * RegisterViewModel, and the RegisterUiState passed in decides whether the button is enabled and
 * what it displays. Both values are fixed at construction, so the button reflects a later state
 * only through a new instance.
 */
package com.example.avisonettop.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.example.avisonettop.ui.viewmodel.RegisterUiState
import com.example.avisonettop.ui.viewmodel.RegisterViewModel

class RegisterScreenRegisterScreenClosure1x14(
    private val uiState: RegisterUiState,
    private val viewModel: RegisterViewModel
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        // While the state is Loading the button is disabled, so taps do not call register() again
        // until the state changes.
        Button(
            onClick = { viewModel.register() },
            modifier = Modifier.fillMaxWidth(),
            enabled = uiState !is RegisterUiState.Loading
        ) {
            // Show a spinner instead of the label while the request is running
            if (uiState is RegisterUiState.Loading) {
                // The 18dp height and onPrimary colour keep the spinner small and visible against
                // the button's filled background.
                CircularProgressIndicator(
                    modifier = Modifier.height(18.dp),
                    color = MaterialTheme.colorScheme.onPrimary,
                    strokeWidth = 2.dp
                )
            } else {
                // Any state other than Loading, including Error and Success, shows the label and
                // allows another attempt.
                Text("Crear cuenta")
            }
        }
    }

}
