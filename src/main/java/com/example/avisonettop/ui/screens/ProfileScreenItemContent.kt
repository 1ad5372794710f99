/*
 * Draws the avatar section of a profile list item: a 120 dp circular image or an empty
 * placeholder, then buttons to pick a gallery image, take a photo and, when an image exists,
 * delete it. Every launcher and the pending capture URI come in through the constructor. This
 * class only starts the launchers and never reads their results. The photo button creates a target
 * URI and stores it in the shared state before it either opens the camera or asks for camera
 * permission.
 */
package com.example.avisonettop.ui.screens

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import androidx.core.content.ContextCompat
import com.example.avisonettop.R
import com.example.avisonettop.ui.common.createCaptureImageUri
import com.example.avisonettop.ui.viewmodel.ProfileViewModel

internal class ProfileScreenProfileScreenClosure3x1x1(
    private val viewModel: ProfileViewModel,
    private val imagePickerLauncher: ManagedActivityResultLauncher<PickVisualMediaRequest, Uri?>,
    private val context: Context,
    private val takePictureLauncher: ManagedActivityResultLauncher<Uri, Boolean>,
    private val cameraPermissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    private val pendingCaptureUri: MutableState<Uri?>
) : @Composable (LazyItemScope) -> Unit {

    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // An image is shown when a selected URI exists or the stored URL is non-blank. A null
            // or blank URL with no selection falls through to the placeholder.
            if (viewModel.selectedImageUri != null || !viewModel.profileImageUrl.isNullOrBlank()) {
                AsyncImage(
                    model = viewModel.selectedImageUri ?: viewModel.profileImageUrl,
                    contentDescription = null,
                    modifier = Modifier
                        .size(120.dp)
                        .clip(CircleShape),
                    contentScale = ContentScale.Crop
                )
            } else {
                // The empty circle matches the image's 120 dp size, so the button row stays in the
                // same place whether or not an image is shown.
                Surface(
                    modifier = Modifier.size(120.dp),
                    shape = CircleShape,
                    color = MaterialTheme.colorScheme.surfaceVariant
                ) {}
            }

            Spacer(modifier = Modifier.height(12.dp))

            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top
            ) {
                Button(
                    onClick = {
                        imagePickerLauncher.launch(
                            PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)
                        )
                    }
                ) {
                    Text(stringResource(R.string.select_avatar))
                }

                Button(
                    onClick = {
                        val uri = createCaptureImageUri(context)
                        pendingCaptureUri.value = uri
                        val hasPermission = ContextCompat.checkSelfPermission(
                            context,
                            Manifest.permission.CAMERA
                        ) == PackageManager.PERMISSION_GRANTED
                        if (hasPermission) {
                            takePictureLauncher.launch(uri)
                        } else {
                            // This launcher receives only the permission string. It never receives
                            // the capture URI, which is why the URI must already sit in
                            // pendingCaptureUri.
                            cameraPermissionLauncher.launch(Manifest.permission.CAMERA)
                        }
                    }
                ) {
                    Text(stringResource(R.string.take_photo))
                }

                // This test checks only for null, not for blank. A blank stored URL therefore
                // still shows the delete button, even though the placeholder is displayed above.
                if (viewModel.profileImageUrl != null || viewModel.selectedImageUri != null) {
                    // The button only calls deleteProfileImage. What it clears is decided inside
                    // the view model.
                    Button(onClick = { viewModel.deleteProfileImage() }) {
                        Text(stringResource(R.string.delete_avatar))
                    }
                }
            }
        }
    }
}
