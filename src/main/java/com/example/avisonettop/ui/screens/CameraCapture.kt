/*
 * Starts photo or video capture. Each entry point creates a new content URI for the output and
 * hands it to prepareCaptureUri. It then launches the camera with that URI when CAMERA is granted,
 * or asks for that permission otherwise.
 */
package com.example.avisonettop.ui.screens

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import androidx.core.content.ContextCompat
import com.example.avisonettop.ui.common.createCaptureImageUri
import com.example.avisonettop.ui.common.createCaptureVideoUri

internal fun hasCameraPermission(context: Context): Boolean =
    ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED

internal fun openCamera(
    context: Context,
    launchCamera: (Uri) -> Unit,
    launchPermission: (String) -> Unit,
    prepareCaptureUri: (Uri) -> Unit
) {
    val uri = createCaptureImageUri(context)
    // Runs before the permission check, so the caller holds the URI even when only the permission
    // request is launched and the camera has not been opened.
    prepareCaptureUri(uri)
    if (hasCameraPermission(context)) launchCamera(uri) else launchPermission(Manifest.permission.CAMERA)
}

internal fun openVideoCamera(
    context: Context,
    launchCamera: (Uri) -> Unit,
    launchPermission: (String) -> Unit,
    prepareCaptureUri: (Uri) -> Unit
) {
    val uri = createCaptureVideoUri(context)
    prepareCaptureUri(uri)
    if (hasCameraPermission(context)) launchCamera(uri) else launchPermission(Manifest.permission.CAMERA)
}
