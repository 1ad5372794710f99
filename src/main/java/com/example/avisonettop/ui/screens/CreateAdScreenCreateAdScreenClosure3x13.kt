package com.example.avisonettop.ui.screens

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts.PickVisualMedia
import kotlin.jvm.internal.Lambda

internal class CreateAdScreenCreateAdScreenClosure3x13(
    private val imagePickerLauncher: ManagedActivityResultLauncher<PickVisualMediaRequest, List<Uri>>
) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        this.launchImagePicker()
    }

    private fun launchImagePicker() {
        imagePickerLauncher.launch(
            PickVisualMediaRequest(
                PickVisualMedia.ImageOnly
            )
        )
    }
}
