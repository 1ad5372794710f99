/*
 * Opens the system media picker for images only. The chosen Uris come back as a list through the
 * launcher's result callback, not through this class.
 */
package com.example.avisonettop.ui.screens

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts

internal class EditAdScreenEditAdScreenClosure5x14(
    private val imagePickerLauncher: ManagedActivityResultLauncher<PickVisualMediaRequest, List<@JvmSuppressWildcards Uri>>,
) : () -> Unit {
    override fun invoke() {
        // ImageOnly keeps videos out of the picker, while the video counterpart asks for
        // VideoOnly.
        imagePickerLauncher.launch(PickVisualMediaRequest(mediaType = ActivityResultContracts.PickVisualMedia.ImageOnly))
    }
}
