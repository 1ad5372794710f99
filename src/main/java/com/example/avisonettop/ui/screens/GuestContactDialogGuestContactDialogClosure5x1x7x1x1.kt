/*
 * Looks up an existing guest conversation. It first requires a non-blank email and a valid RUT and
 * stores the first failing rule's message in localError. Only when no error is left does it ask
 * the view model to load the thread for this ad, using trimmed email and RUT.
 */
package com.example.avisonettop.ui.screens

import androidx.compose.runtime.MutableState

import com.example.avisonettop.ui.common.isValidRut
import com.example.avisonettop.ui.viewmodel.GuestContactViewModel

internal class GuestContactDialogGuestContactDialogClosure5x1x7x1x1(
    private val viewModel: GuestContactViewModel,
    private val adId: Int,
    private val email: MutableState<String>,
    private val rut: MutableState<String>,
    private val localError: MutableState<String?>
) : () -> Unit {

    override fun invoke() {
        localError.value = when {
            email.value.isBlank() || rut.value.isBlank() -> "Ingresa tu email y RUT para buscar la conversación."
            !isValidRut(rut.value) -> "Ingresa un RUT válido."
            else -> null
        }
        if (localError.value == null) {
            viewModel.loadThread(adId, email.value.trim(), rut.value.trim())
        }
    }
}
