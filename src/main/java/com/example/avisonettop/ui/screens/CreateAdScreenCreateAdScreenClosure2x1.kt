/*
 * Shows a back-arrow icon button as a composable function object; tapping it calls the onBack
 * callback given at construction, and the class keeps no state of its own.
 */
package com.example.avisonettop.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

internal class CreateAdScreenCreateAdScreenClosure2x1(
    private val onBack: () -> Unit
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        IconButton(onClick = onBack) {
            // With a null content description, accessibility services read no label for this
            // arrow.
            Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
        }
    }
}
