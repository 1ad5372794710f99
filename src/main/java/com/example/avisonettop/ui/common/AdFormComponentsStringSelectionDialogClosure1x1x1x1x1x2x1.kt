/*
 * Plain function object that passes its stored item to onSelect every time it is invoked.
 */
package com.example.avisonettop.ui.common

internal class AdFormComponentsStringSelectionDialogClosure1x1x1x1x1x2x1(
    private val onSelect: (String) -> Unit,
    private val item: String
) : () -> Unit {
    override fun invoke() {
        onSelect(item)
    }
}
