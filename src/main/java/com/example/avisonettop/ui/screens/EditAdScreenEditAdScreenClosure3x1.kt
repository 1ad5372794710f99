package com.example.avisonettop.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

// Back button shown as the navigation icon of the edit screen's top bar.
internal fun EditAdScreenEditAdScreenClosure3x1(
    onBack: () -> Unit,
): @Composable () -> Unit = {
    IconButton(
        onClick = onBack,
    ) {
        // The arrow sits inside the IconButton, so the whole button area takes the tap and runs
        // onBack.
        Icon(
            imageVector = Icons.Filled.ArrowBack,
            contentDescription = null,
        )
    }
}
