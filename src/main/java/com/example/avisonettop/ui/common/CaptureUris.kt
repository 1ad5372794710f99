package com.example.avisonettop.ui.common

import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File

fun createCaptureImageUri(context: Context): Uri = createCaptureUri(context, ".jpg")

fun createCaptureVideoUri(context: Context): Uri = createCaptureUri(context, ".mp4")

private fun createCaptureUri(context: Context, suffix: String): Uri {
    val file = File.createTempFile("capture_", suffix, context.cacheDir)
    return FileProvider.getUriForFile(context, "com.example.avisonettop.fileprovider", file)
}
