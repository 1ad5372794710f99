/*
 * Shows the message from a registration attempt as a lazy list item, taking its colour from the
 * RegisterUiState the item was built with.
 */
package com.example.avisonettop.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import com.example.avisonettop.ui.viewmodel.RegisterUiState

class RegisterScreenRegisterScreenClosure1x13(private val uiState: RegisterUiState) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        // Error text uses the theme's error colour and success text the primary colour, and any
        // other state emits nothing. Because uiState is a constructor value, a changed state only
        // shows once a new instance is built.
        when (uiState) {
            is RegisterUiState.Error -> Text(
                text = uiState.message,
                color = MaterialTheme.colorScheme.error
            )

            is RegisterUiState.Success -> Text(
                text = uiState.message,
                color = MaterialTheme.colorScheme.primary
            )

            else -> Unit
        }
    }

}
