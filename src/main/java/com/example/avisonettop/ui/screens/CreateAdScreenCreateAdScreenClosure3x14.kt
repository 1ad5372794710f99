/*
 * Starts taking a photo into a new capture URI. The URI is kept in shared state, then either the
 * camera starts at once or, without camera permission, a permission request is launched instead.
 */
package com.example.avisonettop.ui.screens

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState
import androidx.core.content.ContextCompat
import com.example.avisonettop.ui.common.createCaptureImageUri

internal class CreateAdScreenCreateAdScreenClosure3x14(
    private val context: Context,
    private val takePictureLauncher: ManagedActivityResultLauncher<Uri, Boolean>,
    private val cameraPermissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    private val pendingImageCaptureUri: MutableState<Uri?>
) : () -> Unit {
    override fun invoke() {
        this.takePicture()
    }

    private fun takePicture() {
        // Each call makes a fresh URI, so a second tap replaces any earlier pending one.
        val uri: Uri = createCaptureImageUri(context)
        // Set before the branch, so the pending URI is already stored on both paths, including
        // when only the permission request runs now.
        pendingImageCaptureUri.value = uri
        if (ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.CAMERA
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            takePictureLauncher.launch(uri)
        } else {
            // On this path no capture starts here; only the permission dialog is shown.
            cameraPermissionLauncher.launch(Manifest.permission.CAMERA)
        }
    }
}
