/*
 * Shows an update prompt driven by AppUpdateViewModel. On first composition it asks the view model
 * to check for updates, and whenever updateInfo is non-null it shows an AlertDialog describing
 * that version. Transient messages from the view model appear one at a time in a snackbar and are
 * then cleared. Dismissal and both buttons depend on isDownloading and mandatory, so a mandatory
 * update, or one whose download is running, cannot be dismissed.
 */
package com.example.avisonettop.ui.common

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.avisonettop.ui.viewmodel.AppUpdateViewModel

@Composable
fun AppUpdateHost(
    viewModel: AppUpdateViewModel = viewModel()
) {
    val context = LocalContext.current
    // remember keeps one SnackbarHostState across recompositions, so a snackbar that is showing
    // keeps its host.
    val snackbarHostState = remember { SnackbarHostState() }
    val updateInfo = viewModel.updateInfo

    // The Unit key makes the check run once when this composable enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        viewModel.checkForUpdates()
    }

    // Keyed on the message, so each new value restarts the effect. showSnackbar suspends until the
    // snackbar goes away, and only then is the message cleared. A null message ends the effect
    // without showing anything.
    LaunchedEffect(viewModel.transientMessage) {
        val message = viewModel.transientMessage ?: return@LaunchedEffect
        snackbarHostState.showSnackbar(message)
        viewModel.clearTransientMessage()
    }

    if (updateInfo != null) {
        // A back press or an outside tap closes the dialog only when the update is optional and no
        // download is running.
        AlertDialog(
            onDismissRequest = {
                if (!updateInfo.mandatory && !viewModel.isDownloading) {
                    viewModel.dismissUpdate()
                }
            },
            confirmButton = {
                Button(
                    onClick = { viewModel.downloadAndInstall(context) },
                    enabled = !viewModel.isDownloading
                ) {
                    AppUpdateHostAppUpdateHostClosure4x2(viewModel)(this)
                }
            },
            dismissButton = {
                if (!updateInfo.mandatory) {
                    // Shown only for optional updates.
                    TextButton(
                        onClick = remember(viewModel) { AppUpdateHostAppUpdateHostClosure5x1x1(viewModel) },
                        enabled = !viewModel.isDownloading
                    ) {
                        Text("Ahora no")
                    }
                }
            },
            title = {
                Text("Actualizacion disponible")
            },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Falls back to versionCode when versionName is null; for example, a null name
                    // with code 42 reads "version 42".
                    Text(
                        text = "Se encontro la version ${updateInfo.versionName ?: updateInfo.versionCode}.",
                        fontWeight = FontWeight.Bold
                    )
                    // Each release note becomes its own bullet line; an empty list shows one
                    // generic line instead.
                    if (updateInfo.releaseNotes.isNotEmpty()) {
                        updateInfo.releaseNotes.forEach { note ->
                            Text("- $note")
                        }
                    } else {
                        Text("Hay una actualizacion lista para instalar.")
                    }
                }
            }
        )
    }

    // Composed whether or not the dialog is showing, so messages appear even after updateInfo is
    // cleared.
    SnackbarHost(hostState = snackbarHostState)
}
