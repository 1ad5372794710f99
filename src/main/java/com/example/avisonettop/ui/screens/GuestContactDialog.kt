/*
 * Shows a dialog in which a guest fills in contact details and a message about an ad, and passes
 * the outcome of a conversation lookup or a message send back to the caller as text through
 * onFeedback. The typed values live in rememberSaveable state, while localError uses plain
 * remember. Two LaunchedEffects watch the view model's lookupState and sendState. Each turns a
 * non-null result into one feedback string and then asks the view model to clear that state. A
 * successful send also closes the dialog through onDismiss.
 */
package com.example.avisonettop.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.avisonettop.ui.viewmodel.GuestContactViewModel

@Composable
fun GuestContactDialog(
    adId: Int,
    adTitle: String,
    onDismiss: () -> Unit,
    onFeedback: (String) -> Unit,
    viewModel: GuestContactViewModel = viewModel()
) {
    val name = rememberSaveable(init = GuestContactDialogGuestContactDialogNameClosure2)
    val email = rememberSaveable(init = GuestContactDialogGuestContactDialogEmailClosure2)
    val phone = rememberSaveable(init = GuestContactDialogGuestContactDialogPhoneClosure2)
    val rut = rememberSaveable(init = GuestContactDialogGuestContactDialogRutClosure2)
    // The default text takes adTitle only on first composition. rememberSaveable has no key here,
    // so a later adTitle does not rewrite it, and it never overwrites what the user has typed.
    val message = rememberSaveable {
        mutableStateOf("Me interesa el anuncio '$adTitle' que se encuentra publicado en Avisonet, Por favor contactame a la brevedad")
    }
    val acceptedPrivacy = rememberSaveable(init = GuestContactDialogGuestContactDialogAcceptedPrivacyClosure2)
    // Because this uses remember rather than rememberSaveable, an error message is not restored
    // after recreation. It is handed to both button handlers and shown under the fields whenever
    // it is non-null.
    val localError = remember { mutableStateOf<String?>(null) }

    val lookupState = viewModel.lookupState
    val sendState = viewModel.sendState

    // The effect restarts each time lookupState changes, and a null value ends it at once. A
    // failure reports the view model's error or a fallback. A success with no thread and a success
    // with a thread each report their own message.
    LaunchedEffect(lookupState) {
        val lookup = lookupState ?: return@LaunchedEffect
        if (!lookup.success) {
            onFeedback(lookup.error ?: "No fue posible cargar la conversaci\u00f3n")
        } else if (lookup.thread == null) {
            onFeedback("No encontramos una conversaci\u00f3n previa con esos datos.")
        } else {
            onFeedback("Conversaci\u00f3n encontrada. Si env\u00edas un nuevo mensaje se agregar\u00e1 al mismo hilo.")
        }
        // The clear call runs only after onFeedback, on every non-null path, so each result is
        // reported before it is reset.
        viewModel.clearLookupState()
    }

    LaunchedEffect(sendState) {
        val send = sendState ?: return@LaunchedEffect
        // On success the feedback is sent before onDismiss, so the caller has the message by the
        // time the dialog closes.
        if (send.success) {
            onFeedback(send.message ?: "Tu mensaje fue enviado correctamente.")
            onDismiss()
        } else {
            // A failed send leaves the dialog open with every field as typed, so the user can try
            // again.
            onFeedback(send.error ?: "No fue posible enviar el mensaje.")
        }
        viewModel.clearSendState()
    }

    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Contactar al vendedor") },
        text = {
            Column(
                modifier = Modifier.verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                Text(
                    text = "Completa tus datos para crear o continuar una conversaci\u00f3n sobre esta publicaci\u00f3n.",
                    style = MaterialTheme.typography.bodySmall
                )
                // Each field gets its own onValueChange closure, built around that field's state
                // holder.
                OutlinedTextField(value = name.value, onValueChange = GuestContactDialogGuestContactDialogClosure5x1x1x1(name), modifier = Modifier.fillMaxWidth(), label = { Text("Nombre") })
                OutlinedTextField(value = email.value, onValueChange = GuestContactDialogGuestContactDialogClosure5x1x2x1(email), modifier = Modifier.fillMaxWidth(), label = { Text("Correo") })
                OutlinedTextField(value = phone.value, onValueChange = GuestContactDialogGuestContactDialogClosure5x1x3x1(phone), modifier = Modifier.fillMaxWidth(), label = { Text("Celular") })
                OutlinedTextField(value = rut.value, onValueChange = GuestContactDialogGuestContactDialogClosure5x1x4x1(rut), modifier = Modifier.fillMaxWidth(), label = { Text("RUT") })
                OutlinedTextField(value = message.value, onValueChange = GuestContactDialogGuestContactDialogClosure5x1x5x1(message), modifier = Modifier.fillMaxWidth(), label = { Text("Mensaje") }, minLines = 4)
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start, modifier = Modifier.fillMaxWidth()) {
                    // The checkbox value is passed only to the confirm button's handler.
                    Checkbox(checked = acceptedPrivacy.value, onCheckedChange = GuestContactDialogGuestContactDialogClosure5x1x6x1x1(acceptedPrivacy))
                    Text("Acepto las pol\u00edticas de privacidad")
                }
                Row(verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // This handler receives adId, email, rut and localError. It gets no name,
                    // phone, message or privacy flag.
                    TextButton(onClick = GuestContactDialogGuestContactDialogClosure5x1x7x1x1(viewModel, adId, email, rut, localError)) {
                        Text("Continuar conversación")
                    }
                }
                localError.value?.let { msg ->
                    Text(msg, color = MaterialTheme.colorScheme.error, fontWeight = FontWeight.Medium)
                }
            }
        },
        confirmButton = {
            Button(
                enabled = !viewModel.loading,
                onClick = GuestContactDialogGuestContactDialogClosure3x1x1(viewModel, adId, name, email, phone, rut, message, acceptedPrivacy, localError),
                content = GuestContactDialogGuestContactDialogClosure3x2(viewModel)
            )
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                // Cancel calls the same onDismiss as a request to dismiss from outside the dialog,
                // and sends nothing.
                Text("Cancelar")
            }
        }
    )
}
