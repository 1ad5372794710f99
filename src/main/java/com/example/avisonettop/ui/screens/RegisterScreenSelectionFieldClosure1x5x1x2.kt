package com.example.avisonettop.ui.screens

import androidx.compose.runtime.MutableState

// Cierra el menu y notifica la opcion elegida.
internal class RegisterScreenSelectionFieldClosure1x5x1x2<T>(
    private val onSelected: (T) -> Unit,
    private val option: T,
    private val expanded: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // The menu collapses before onSelected runs, so it closes even if the handler throws.
        expanded.value = false
        onSelected(option)
    }
}
