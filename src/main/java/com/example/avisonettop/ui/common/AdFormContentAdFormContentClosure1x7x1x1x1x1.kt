/*
 * Click handler that sets the shared dialog state to "city", choosing which picker opens.
 */
package com.example.avisonettop.ui.common

import androidx.compose.runtime.MutableState

internal class AdFormContentAdFormContentClosure1x7x1x1x1x1(
    private val activeDialogState: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        activeDialogState.value = "city"
    }
}
