/*
 * Starts recording a video into a new capture URI. The URI is kept in shared state, then either
 * capture starts at once or, without camera permission, a permission request is launched instead.
 */
package com.example.avisonettop.ui.screens

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState
import androidx.core.content.ContextCompat
import com.example.avisonettop.ui.common.createCaptureVideoUri

internal class CreateAdScreenCreateAdScreenClosure3x16(
    private val context: Context,
    private val captureVideoLauncher: ManagedActivityResultLauncher<Uri, Boolean>,
    private val cameraPermissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    private val pendingVideoCaptureUri: MutableState<Uri?>
) : () -> Unit {
    override fun invoke() {
        this.captureVideo()
    }

    private fun captureVideo() {
        // Each call makes a fresh URI, so a second tap replaces any earlier pending one.
        val uri: Uri = createCaptureVideoUri(context)
        // Set before the branch, so the pending URI is already stored on both paths, including
        // when only the permission request runs now.
        pendingVideoCaptureUri.value = uri
        if (ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.CAMERA
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            captureVideoLauncher.launch(uri)
        } else {
            // On this path no recording starts here; only the permission dialog is shown.
            cameraPermissionLauncher.launch(Manifest.permission.CAMERA)
        }
    }
}
