/*
 * Shows a startup screen that reflects the session check held in the view model's uiState. A
 * LaunchedEffect keyed on that state calls onAuthenticated or onLoginRequired when the state
 * becomes Authenticated or Unauthenticated. The column shows a spinner while Loading, and the
 * error message with two buttons on Error.
 */
package com.example.avisonettop.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.avisonettop.ui.viewmodel.StartupUiState
import com.example.avisonettop.ui.viewmodel.StartupViewModel

@Composable
fun StartupScreen(
    onAuthenticated: () -> Unit,
    onLoginRequired: () -> Unit,
    viewModel: StartupViewModel = viewModel(),
) {
    val state = viewModel.uiState
    // Keying on state means a callback runs only when the state value changes, not again on every
    // recomposition with the same state.
    LaunchedEffect(state) {
        when (state) {
            StartupUiState.Authenticated -> onAuthenticated()
            StartupUiState.Unauthenticated -> onLoginRequired()
            else -> Unit
        }
    }
    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Authenticated and Unauthenticated leave the column empty, because the effect above
        // handles them.
        when (state) {
            StartupUiState.Loading -> {
                CircularProgressIndicator(modifier = Modifier.size(40.dp))
                Spacer(Modifier.height(16.dp))
                Text(text = "Verificando sesion...", style = MaterialTheme.typography.bodyLarge)
            }
            is StartupUiState.Error -> {
                Text(text = state.message, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodyLarge)
                Spacer(Modifier.height(16.dp))
                // Retry calls restoreSession on the same view model instance that supplies state.
                Button(onClick = viewModel::restoreSession, modifier = Modifier.fillMaxWidth()) { Text("REINTENTAR") }
                Spacer(Modifier.height(12.dp))
                // This button calls onLoginRequired directly, without changing the view model's
                // state.
                Button(onClick = onLoginRequired, modifier = Modifier.fillMaxWidth()) { Text("INICIAR SESION") }
            }
            else -> Unit
        }
    }
}
