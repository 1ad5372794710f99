package com.example.avisonettop.ui.common

import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File

fun createCaptureImageUri(context: Context): Uri = createCaptureUri(context, ".jpg")

fun createCaptureVideoUri(context: Context): Uri = createCaptureUri(context, ".mp4")

/**
 * createTempFile fails if the folder is missing, so mkdirs runs first. The file name gets a unique
 * part between "capture_" and the suffix.
 */
private fun createCaptureUri(context: Context, suffix: String): Uri {
    // Its own folder: the upload copies picked content to cacheDir under the uri's last segment
    val file = File.createTempFile("capture_", suffix, File(context.cacheDir, "captures").apply { mkdirs() })
    // The authority must match a FileProvider declared for this app with a path that covers
    // cache/captures; otherwise getUriForFile throws IllegalArgumentException.
    return FileProvider.getUriForFile(context, "com.example.avisonettop.fileprovider", file)
}
