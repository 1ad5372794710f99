package com.example.avisonettop.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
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
    var name by rememberSaveable { mutableStateOf("") }
    var email by rememberSaveable { mutableStateOf("") }
    var phone by rememberSaveable { mutableStateOf("") }
    var rut by rememberSaveable { mutableStateOf("") }
    var message by rememberSaveable {
        mutableStateOf("Me interesa el anuncio '$adTitle' que se encuentra publicado en Avisonet, Por favor contactame a la brevedad")
    }
    var acceptedPrivacy by rememberSaveable { mutableStateOf(false) }
    var localError by remember { mutableStateOf<String?>(null) }

    val lookupState = viewModel.lookupState
    val sendState = viewModel.sendState

    LaunchedEffect(lookupState) {
        val lookup = lookupState ?: return@LaunchedEffect
        if (!lookup.success) {
            onFeedback(lookup.error ?: "No fue posible cargar la conversaci\u00f3n")
        } else if (lookup.thread == null) {
            onFeedback("No encontramos una conversaci\u00f3n previa con esos datos.")
        } else {
            onFeedback("Conversaci\u00f3n encontrada. Si env\u00edas un nuevo mensaje se agregar\u00e1 al mismo hilo.")
        }
        viewModel.clearLookupState()
    }

    LaunchedEffect(sendState) {
        val send = sendState ?: return@LaunchedEffect
        if (send.success) {
            onFeedback(send.message ?: "Tu mensaje fue enviado correctamente.")
            onDismiss()
        } else {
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
                OutlinedTextField(value = name, onValueChange = { name = it }, modifier = Modifier.fillMaxWidth(), label = { Text("Nombre") })
                OutlinedTextField(value = email, onValueChange = { email = it }, modifier = Modifier.fillMaxWidth(), label = { Text("Correo") })
                OutlinedTextField(value = phone, onValueChange = { phone = it }, modifier = Modifier.fillMaxWidth(), label = { Text("Celular") })
                OutlinedTextField(value = rut, onValueChange = { rut = it }, modifier = Modifier.fillMaxWidth(), label = { Text("RUT") })
                OutlinedTextField(value = message, onValueChange = { message = it }, modifier = Modifier.fillMaxWidth(), label = { Text("Mensaje") }, minLines = 4)
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start, modifier = Modifier.fillMaxWidth()) {
                    Checkbox(checked = acceptedPrivacy, onCheckedChange = { acceptedPrivacy = it })
                    Text("Acepto las pol\u00edticas de privacidad")
                }
                Row(verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    TextButton(onClick = {
                        localError = null
                        if (email.isBlank() && rut.isBlank()) {
                            localError = "Agrega tu correo o tu RUT para continuar una conversación existente."
                        } else {
                            viewModel.lookupThread(adId, email.ifBlank { null }, rut.ifBlank { null })
                        }
                    }) {
                        Text("Continuar conversación")
                    }
                }
                localError?.let { msg ->
                    Text(msg, color = MaterialTheme.colorScheme.error, fontWeight = FontWeight.Medium)
                }
            }
        },
        confirmButton = {
            Button(
                enabled = !viewModel.loading,
                onClick = {
                    localError = null
                    if (!acceptedPrivacy) {
                        localError = "Debes aceptar las pol\u00edticas de privacidad."
                    } else if (name.isBlank()) {
                        localError = "Ingresa tu nombre."
                    } else if (email.isBlank()) {
                        localError = "Ingresa tu correo."
                    } else if (phone.isBlank()) {
                        localError = "Ingresa tu celular."
                    } else if (rut.isBlank() || rut.length < 7) {
                        localError = "Ingresa un RUT válido."
                    } else if (message.isBlank() || message.length < 15) {
                        localError = "Escribe un mensaje de al menos 15 caracteres."
                    } else {
                        viewModel.sendLead(
                            listingId = adId,
                            name = name,
                            email = email,
                            phone = phone,
                            rut = rut,
                            message = message,
                            acceptPrivacy = acceptedPrivacy
                        )
                    }
                }
            ) {
                if (viewModel.loading) {
                    CircularProgressIndicator(modifier = Modifier.size(16.dp), strokeWidth = 2.dp)
                } else {
                    Text("Enviar mensaje")
                }
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                Text("Cancelar")
            }
        }
    )
}
