package com.example.avisonettop.ui.screens

// No hace nada con el texto recibido.
internal object RegisterScreenSelectionFieldClosure1x2 : (String) -> Unit {
    /**
     * Ignores every input, so typed text is never kept.
     */
    override fun invoke(text: String) {
    }
}
