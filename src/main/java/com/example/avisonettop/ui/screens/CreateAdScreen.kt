/*
 * Builds the ad-creation screen: the form's fields and choices live in CreateAdViewModel, while
 * this composable owns the activity-result launchers for picking and capturing images and videos,
 * requesting permissions and posting a notification. Captured media goes through a pending URI
 * kept in saveable state, which the matching result callback reads and then clears. Submitting
 * first tries to fill in the device coordinates, asking for location permission if needed, and
 * then calls submitAd. A LaunchedEffect watches the view model's state and, on success, notifies,
 * navigates away and resets the state.
 */
package com.example.avisonettop.ui.screens

import android.Manifest
import android.content.Context
import android.net.Uri
import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.avisonettop.notifications.AdNotificationHelper
import com.example.avisonettop.ui.common.AdFormContent
import com.example.avisonettop.ui.common.createCaptureImageUri
import com.example.avisonettop.ui.common.createCaptureVideoUri
import com.example.avisonettop.ui.common.getCurrentDeviceCoordinates
import com.example.avisonettop.ui.common.hasLocationPermission
import com.example.avisonettop.ui.viewmodel.CreateAdUiState
import com.example.avisonettop.ui.viewmodel.CreateAdViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Pantalla completa para crear un anuncio.
 * Maneja el selector de imágenes, la ruta de clasificación y la publicación.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CreateAdScreen(
    onBack: () -> Unit,
    onSuccess: () -> Unit,
    viewModel: CreateAdViewModel = viewModel()
) {
    val context = LocalContext.current
    // Read on each recomposition, so the Loading and Error values passed to the form and the
    // LaunchedEffect key below follow the view model's current state.
    val state = viewModel.uiState
    val scope = rememberCoroutineScope()
    // Kept with rememberSaveable so the target URI survives if the activity is recreated while the
    // camera app is in front; the capture callbacks need it to know which file was written.
    var pendingImageCaptureUri by rememberSaveable { mutableStateOf<Uri?>(null) }
    var pendingVideoCaptureUri by rememberSaveable { mutableStateOf<Uri?>(null) }

    // Appends picked images and drops duplicates; there is no upper limit on images.
    val imagePickerLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.PickMultipleVisualMedia()
    ) { uris ->
        viewModel.selectedImageUris = (viewModel.selectedImageUris + uris).distinct()
    }

    // Videos are capped at two in total. The picker allows two per pick, and take(2) caps the
    // merged list: holding [a, b] and picking [c] gives [a, b, c], which is cut back to [a, b], so
    // new picks are dropped once two are held.
    val videoPickerLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.PickMultipleVisualMedia(2)
    ) { uris ->
        viewModel.selectedVideoUris = (viewModel.selectedVideoUris + uris)
            .distinct()
            .take(2)
    }

    // The contract only reports success, so the written URI comes from pendingImageCaptureUri.
    val takePictureLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.TakePicture()
    ) { success ->
        val uri = pendingImageCaptureUri
        if (success && uri != null) {
            viewModel.selectedImageUris = (viewModel.selectedImageUris + uri).distinct()
        }
        // Cleared whether or not the capture succeeded, so a later permission grant cannot launch
        // this capture again.
        pendingImageCaptureUri = null
    }

    val captureVideoLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.CaptureVideo()
    ) { success ->
        val uri = pendingVideoCaptureUri
        // Uses the same two-video cap as the picker, so a recorded video is dropped if two are
        // already selected.
        if (success && uri != null) {
            viewModel.selectedVideoUris = (viewModel.selectedVideoUris + uri)
                .distinct()
                .take(2)
        }
        pendingVideoCaptureUri = null
    }

    // Shared by image and video capture. When permission is granted, the capture is resumed for
    // each pending URI. When it is denied, both pending URIs are cleared so that no capture stays
    // queued.
    val cameraPermissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted ->
        if (granted) {
            pendingImageCaptureUri?.let { takePictureLauncher.launch(it) }
            pendingVideoCaptureUri?.let { captureVideoLauncher.launch(it) }
        } else {
            pendingImageCaptureUri = null
            pendingVideoCaptureUri = null
        }
    }

    val notificationPermissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted ->
        val success = state as? CreateAdUiState.Success ?: return@rememberLauncherForActivityResult
        if (granted) AdNotificationHelper.showAdCreated(context, success.adTitle)
        // Navigation and reset happen whether or not the permission was granted; only the
        // notification depends on it.
        onSuccess()
        viewModel.resetState()
    }

    // The grant result is ignored: submission always goes ahead. captureLocationIfAvailable simply
    // leaves the coordinates untouched when no location can be read.
    val locationPermissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) {
        scope.launch {
            captureLocationIfAvailable(context, viewModel)
            viewModel.submitAd(context)
        }
    }

    // Observamos el resultado del ViewModel para mostrar una notificación y
    // regresar al listado cuando el anuncio se guarda correctamente.
    LaunchedEffect(state) {
        val success = state as? CreateAdUiState.Success ?: return@LaunchedEffect
        // POST_NOTIFICATIONS is a runtime permission only from Android 13 (TIRAMISU). On older
        // versions, or when the permission is already held, the notification is posted straight
        // away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && !AdNotificationHelper.canPostNotifications(context)) {
            notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
        } else {
            AdNotificationHelper.showAdCreated(context, success.adTitle)
            onSuccess()
            // resetState comes after onSuccess so that the Success state does not trigger this
            // effect again.
            viewModel.resetState()
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Crear anuncio") },
                navigationIcon = { BackNavigationIcon(onBack) }
            )
        }
    ) { innerPadding ->
        AdFormContent(
            contentPadding = innerPadding,
            submitLabel = "Publicar anuncio",
            isLoading = state is CreateAdUiState.Loading,
            errorMessage = (state as? CreateAdUiState.Error)?.message,
            title = viewModel.title,
            onTitleChange = CreateAdScreenCreateAdScreenClosure3x1x1(viewModel),
            description = viewModel.description,
            onDescriptionChange = CreateAdScreenCreateAdScreenClosure3x2x1(viewModel),
            phone = viewModel.phone,
            onPhoneChange = CreateAdScreenCreateAdScreenClosure3x3x1(viewModel),
            price = viewModel.price,
            onPriceChange = CreateAdScreenCreateAdScreenClosure3x4x1(viewModel),
            categories = viewModel.categories,
            selectedCategoryPath = viewModel.selectedCategoryPath,
            onSelectCategoryAtLevel = CreateAdScreenCreateAdScreenClosure3x5x1(viewModel),
            countries = viewModel.countries,
            selectedCountry = viewModel.selectedCountry,
            onSelectCountry = CreateAdScreenCreateAdScreenClosure3x6x1(viewModel),
            regions = viewModel.regions,
            selectedRegion = viewModel.selectedRegion,
            onSelectRegion = CreateAdScreenCreateAdScreenClosure3x7x1(viewModel),
            cities = viewModel.cities,
            selectedCity = viewModel.selectedCity,
            onSelectCity = CreateAdScreenCreateAdScreenClosure3x8x1(viewModel),
            districts = viewModel.districts,
            selectedDistrict = viewModel.selectedDistrict,
            onSelectDistrict = CreateAdScreenCreateAdScreenClosure3x9x1(viewModel),
            address = viewModel.address,
            onAddressChange = CreateAdScreenCreateAdScreenClosure3x10x1(viewModel),
            selectedImageUris = viewModel.selectedImageUris,
            selectedVideoUris = viewModel.selectedVideoUris,
            onRemoveImage = CreateAdScreenCreateAdScreenClosure3x11x1(viewModel),
            onRemoveVideo = CreateAdScreenCreateAdScreenClosure3x12x1(viewModel),
            onPickImages = CreateAdScreenCreateAdScreenClosure3x13(imagePickerLauncher),
            onCaptureImage = {
                val uri = createCaptureImageUri(context)
                pendingImageCaptureUri = uri
                if (hasCameraPermission(context)) {
                    // A new URI is created on each tap and stored before launching, so the result
                    // callback can resolve where the photo was written.
                    takePictureLauncher.launch(uri)
                } else {
                    // Leaves the pending URI set; the permission callback launches the capture
                    // once permission is granted.
                    cameraPermissionLauncher.launch(Manifest.permission.CAMERA)
                }
            },
            onPickVideos = CreateAdScreenCreateAdScreenClosure3x15(videoPickerLauncher),
            onCaptureVideo = {
                val uri = createCaptureVideoUri(context)
                pendingVideoCaptureUri = uri
                if (hasCameraPermission(context)) {
                    captureVideoLauncher.launch(uri)
                } else {
                    cameraPermissionLauncher.launch(Manifest.permission.CAMERA)
                }
            },
            onSubmit = CreateAdScreenCreateAdScreenClosure3x17(context, scope, viewModel, locationPermissionLauncher)
        )
    }
}

/**
 * Entry point for submission. When location permission is already held, it captures coordinates
 * and submits in the given scope. Otherwise it hands off to the launcher, whose callback performs
 * the same two steps after the dialog closes.
 */
internal fun requestLocationAndSubmit(
    context: Context,
    scope: CoroutineScope,
    viewModel: CreateAdViewModel,
    launcher: ActivityResultLauncher<Array<String>>
) {
    if (hasLocationPermission(context)) {
        scope.launch {
            captureLocationIfAvailable(context, viewModel)
            viewModel.submitAd(context)
        }
    } else {
        // Fine and coarse are requested together; hasLocationPermission decides when no request is
        // needed.
        launcher.launch(
            arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            )
        )
    }
}

/**
 * Suspends while the coordinates are read. When getCurrentDeviceCoordinates returns null, latitude
 * and longitude keep their earlier values, so submitAd still runs with whatever the view model
 * holds.
 */
internal suspend fun captureLocationIfAvailable(context: Context, viewModel: CreateAdViewModel) {
    getCurrentDeviceCoordinates(context)?.let { coordinates ->
        viewModel.latitude = coordinates.latitude
        viewModel.longitude = coordinates.longitude
    }
}

/**
 * Shared back button for top app bars; a tap just forwards to onBack.
 */
@Composable
fun BackNavigationIcon(onBack: () -> Unit) {
    IconButton(onClick = onBack) {
        // The AutoMirrored arrow flips in right-to-left layouts.
        Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
    }
}
