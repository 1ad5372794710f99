/*
 * Composable function object that shows the one string it holds as plain Text and keeps no other
 * state.
 */
package com.example.avisonettop.ui.common

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal class AdFormComponentsStringSelectionDialogClosure1x1x1x1x1x1(
    private val item: String
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text(item)
    }
}
