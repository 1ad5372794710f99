/*
 * When invoked, opens the system visual media picker limited to videos. The chosen URIs come back
 * as a list through the launcher's own result callback.
 */
package com.example.avisonettop.ui.screens

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts.PickVisualMedia

internal class CreateAdScreenCreateAdScreenClosure3x15(
    private val videoPickerLauncher: ManagedActivityResultLauncher<PickVisualMediaRequest, List<Uri>>
) : () -> Unit {
    override fun invoke() {
        this.launchVideoPicker()
    }

    /**
     * Kept separate from invoke only to name the action; each call starts a new picker request.
     */
    private fun launchVideoPicker() {
        videoPickerLauncher.launch(
            PickVisualMediaRequest(
                PickVisualMedia.VideoOnly
            )
        )
    }
}
