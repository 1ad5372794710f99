package com.example.avisonettop.ui.screens

import android.Manifest
import android.content.Context
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.avisonettop.ui.common.AdFormContent
import com.example.avisonettop.ui.common.getCurrentDeviceCoordinates
import com.example.avisonettop.ui.common.hasLocationPermission
import com.example.avisonettop.ui.viewmodel.EditAdViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun EditAdScreen(
    adId: Int,
    onBack: () -> Unit,
    viewModel: EditAdViewModel = viewModel()
) {
    val context = LocalContext.current
    val snackbarState = remember { SnackbarHostState() }
    val uiState = viewModel.uiState
    val scope = rememberCoroutineScope()
    var pendingImageCaptureUri by remember { mutableStateOf<Uri?>(null) }
    var pendingVideoCaptureUri by remember { mutableStateOf<Uri?>(null) }

    val imagePickerLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.PickMultipleVisualMedia(),
        onResult = { uris -> viewModel.selectedImageUris = (viewModel.selectedImageUris + uris).distinct() }
    )

    val videoPickerLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.PickMultipleVisualMedia(maxItems = 2),
        onResult = { uris -> viewModel.selectedVideoUris = (viewModel.selectedVideoUris + uris).distinct().take(2) }
    )

    val takePictureLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.TakePicture(),
        onResult = { success ->
            if (success) {
                pendingImageCaptureUri?.let { captured ->
                    viewModel.selectedImageUris = (viewModel.selectedImageUris + captured).distinct()
                }
            }
            pendingImageCaptureUri = null
        }
    )

    val captureVideoLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.CaptureVideo(),
        onResult = { success ->
            if (success) {
                pendingVideoCaptureUri?.let { captured ->
                    viewModel.selectedVideoUris = (viewModel.selectedVideoUris + captured).distinct().take(2)
                }
            }
            pendingVideoCaptureUri = null
        }
    )

    // Resumes whichever capture was waiting for the camera permission
    val cameraPermissionLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestPermission(),
        onResult = { granted ->
            if (granted) {
                pendingImageCaptureUri?.let(takePictureLauncher::launch)
                pendingVideoCaptureUri?.let(captureVideoLauncher::launch)
            } else {
                pendingImageCaptureUri = null
                pendingVideoCaptureUri = null
            }
        }
    )

    val locationPermissionLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestMultiplePermissions(),
        onResult = { scope.launch { viewModel.saveChanges(context) } }
    )

    LaunchedEffect(adId) { viewModel.loadAd(adId.toString()) }

    LaunchedEffect(uiState) {
        if (uiState is com.example.avisonettop.ui.viewmodel.EditAdUiState.Success) {
            snackbarState.showSnackbar("Cambios guardados")
            viewModel.clearSuccessState()
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Editar anuncio", fontWeight = FontWeight.SemiBold) },
                navigationIcon = {
                    Surface(
                        shape = RoundedCornerShape(12.dp),
                        color = MaterialTheme.colorScheme.surfaceContainerHigh,
                        border = androidx.compose.foundation.BorderStroke(1.dp, MaterialTheme.colorScheme.outlineVariant),
                        modifier = Modifier.padding(start = 8.dp, end = 8.dp)
                    ) {
                        IconButton(onClick = onBack) {
                            androidx.compose.material3.Icon(
                                imageVector = Icons.AutoMirrored.Outlined.ArrowBack,
                                contentDescription = "Volver"
                            )
                        }
                    }
                }
            )
        },
        snackbarHost = { SnackbarHost(hostState = snackbarState) }
    ) { padding ->
        if (uiState is com.example.avisonettop.ui.viewmodel.EditAdUiState.Loading && viewModel.title.isBlank()) {
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator()
            }
        } else {
            AdFormContent(
                padding = padding,
                submitLabel = "Guardar cambios",
                isSubmitting = uiState is com.example.avisonettop.ui.viewmodel.EditAdUiState.Saving,
                errorMessage = (uiState as? com.example.avisonettop.ui.viewmodel.EditAdUiState.Error)?.message,
                title = viewModel.title,
                onTitleChange = { viewModel.updateTitle(it) },
                description = viewModel.description,
                onDescriptionChange = { viewModel.updateDescription(it) },
                phone = viewModel.phone,
                onPhoneChange = { viewModel.updatePhone(it) },
                price = viewModel.price,
                onPriceChange = { viewModel.updatePrice(it) },
                categories = viewModel.categories,
                selectedCategoryPath = viewModel.selectedCategoryPath,
                onSelectCategory = viewModel::selectCategory,
                countries = viewModel.countries,
                selectedCountry = viewModel.selectedCountry,
                onSelectCountry = viewModel::selectCountry,
                regions = viewModel.regions,
                selectedRegion = viewModel.selectedRegion,
                onSelectRegion = viewModel::selectRegion,
                cities = viewModel.cities,
                selectedCity = viewModel.selectedCity,
                onSelectCity = viewModel::selectCity,
                districts = viewModel.districts,
                selectedDistrict = viewModel.selectedDistrict,
                onSelectDistrict = { viewModel.selectDistrict(it) },
                address = viewModel.address,
                onAddressChange = { viewModel.updateAddress(it) },
                selectedImageUris = viewModel.selectedImageUris,
                selectedVideoUris = viewModel.selectedVideoUris,
                onRemoveSelectedImage = { viewModel.removeImageUri(it) },
                onRemoveSelectedVideo = { viewModel.removeVideoUri(it) },
                onPickImages = { imagePickerLauncher.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)) },
                onTakePhoto = {
                    openCamera(
                        context = context,
                        launchCamera = takePictureLauncher::launch,
                        launchPermission = cameraPermissionLauncher::launch,
                        prepareCaptureUri = { captured -> pendingImageCaptureUri = captured }
                    )
                },
                onPickVideos = { videoPickerLauncher.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.VideoOnly)) },
                onRecordVideo = {
                    openVideoCamera(
                        context = context,
                        launchCamera = captureVideoLauncher::launch,
                        launchPermission = cameraPermissionLauncher::launch,
                        prepareCaptureUri = { captured -> pendingVideoCaptureUri = captured }
                    )
                },
                existingImages = viewModel.existingImages.map { it.full },
                existingVideos = viewModel.existingVideos.map { it.url },
                onRemoveExistingImage = { viewModel.removeExistingImage(it) },
                onRemoveExistingVideo = { viewModel.removeExistingVideo(it) },
                onUseLocation = {
                    requestLocationAndSave(context, scope, viewModel, locationPermissionLauncher)
                }
            )
        }
    }
}

private fun requestLocationAndSave(
    context: Context,
    scope: CoroutineScope,
    viewModel: EditAdViewModel,
    launcher: ActivityResultLauncher<Array<String>>
) {
    if (viewModel.latitude != null && viewModel.longitude != null) {
        scope.launch { viewModel.saveChanges(context) }
        return
    }
    if (hasLocationPermission(context)) {
        scope.launch {
            captureLocationIfMissing(context, viewModel)
            viewModel.saveChanges(context)
        }
    } else {
        launcher.launch(
            arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            )
        )
    }
}

private suspend fun captureLocationIfMissing(
    context: android.content.Context,
    viewModel: EditAdViewModel
) {
    if (viewModel.latitude != null && viewModel.longitude != null) return
    getCurrentDeviceCoordinates(context)?.let { coordinates ->
        viewModel.latitude = coordinates.latitude
        viewModel.longitude = coordinates.longitude
    }
}
