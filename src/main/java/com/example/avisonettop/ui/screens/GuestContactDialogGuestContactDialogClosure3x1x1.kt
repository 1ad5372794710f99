/*
 * Validates the guest contact form held in shared MutableState fields and, when every check
 * passes, sends one GuestMessageRequest through the view model. The when branches run top to
 * bottom, so only the first failing rule's message is stored in localError.
 */
package com.example.avisonettop.ui.screens

import androidx.compose.runtime.MutableState

import com.example.avisonettop.data.model.GuestMessageRequest
import com.example.avisonettop.ui.common.isValidRut
import com.example.avisonettop.ui.viewmodel.GuestContactViewModel

internal class GuestContactDialogGuestContactDialogClosure3x1x1(
    private val viewModel: GuestContactViewModel,
    private val adId: Int,
    private val name: MutableState<String>,
    private val email: MutableState<String>,
    private val phone: MutableState<String>,
    private val rut: MutableState<String>,
    private val message: MutableState<String>,
    private val acceptedPrivacy: MutableState<Boolean>,
    private val localError: MutableState<String?>
) : () -> Unit {

    override fun invoke() {
        // Validate the form first; the message is only sent when no error is left
        localError.value = when {
            // isBlank treats whitespace-only input as missing, so a name of three spaces fails
            // here.
            name.value.isBlank() || email.value.isBlank() ||
                phone.value.isBlank() || rut.value.isBlank() ||
                message.value.isBlank() -> "Completa todos los campos obligatorios."

            !isValidRut(rut.value) -> "Ingresa un RUT válido."
            // Reached only when all fields are filled and the RUT is valid; an unchecked privacy
            // box then blocks sending.
            !acceptedPrivacy.value -> "Debes aceptar las políticas de privacidad."
            else -> null
        }
        if (localError.value == null) {
            // Values are trimmed only for the request; the state fields keep exactly what the user
            // typed.
            viewModel.sendMessage(
                GuestMessageRequest(
                    adId,
                    name.value.trim(),
                    email.value.trim(),
                    phone.value.trim(),
                    rut.value.trim(),
                    message.value.trim(),
                    acceptedPrivacy.value
                )
            )
        }
    }
}
