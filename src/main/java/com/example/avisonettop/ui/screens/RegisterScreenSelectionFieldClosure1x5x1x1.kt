/*
 * Holds one menu option and its label function, and on composition draws the text that function
 * returns for that option.
 */
package com.example.avisonettop.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

// Muestra la etiqueta de una opcion del menu.
internal class RegisterScreenSelectionFieldClosure1x5x1x1<T>(
    private val optionLabel: (T) -> String,
    private val option: T,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text(
            text =
                optionLabel(option),
        )
    }
}
