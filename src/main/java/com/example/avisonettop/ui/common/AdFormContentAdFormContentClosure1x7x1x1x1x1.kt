package com.example.avisonettop.ui.common

import androidx.compose.runtime.MutableState

internal class AdFormContentAdFormContentClosure1x7x1x1x1x1(
    private val activeDialogDelegate: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        activeDialogDelegate.value = "city"
    }
}
