/*
 * Drives the screen for editing an existing ad: it loads the ad by id, shows a spinner until the
 * form has data, and then hands every field, list and callback to AdFormContent, backed by
 * EditAdViewModel state. Picked or captured images and videos are merged into the view model's URI
 * lists. Videos are capped at two. Camera captures go through a pending URI that is saved across
 * recreation, and one camera-permission launcher serves both photo and video capture. Saving runs
 * through requestLocationAndSave. It saves straight away when coordinates exist, reads the device
 * location first when permission is already held, and otherwise only asks for location permission.
 * A Success state shows a snackbar and is then cleared.
 */
package com.example.avisonettop.ui.screens

import android.Manifest
import android.content.Context
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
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
import androidx.compose.runtime.saveable.rememberSaveable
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
import com.example.avisonettop.ui.viewmodel.EditAdUiState
import com.example.avisonettop.ui.viewmodel.EditAdViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Composable for the edit screen of the ad with the given adId. The view model defaults to the one
 * scoped to the current owner, and onBack is wired only to the top bar's back button.
 */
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
    // Kept with rememberSaveable because the camera app takes the foreground, and this activity
    // may be recreated before the result returns. Without it, the callbacks below would find null
    // and drop the capture.
    var pendingImageCaptureUri by rememberSaveable { mutableStateOf<Uri?>(null) }
    var pendingVideoCaptureUri by rememberSaveable { mutableStateOf<Uri?>(null) }

    // New picks are appended to the current selection and duplicates are removed, keeping
    // first-seen order. For example, [a, b] plus picked [b, c] gives [a, b, c]. The number of
    // images is not capped.
    val imagePickerLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.PickMultipleVisualMedia(),
        onResult = { uris -> viewModel.selectedImageUris = (viewModel.selectedImageUris + uris).distinct() }
    )

    // The picker limits one pick to 2 items, and take(2) caps the merged list as well. For
    // example, [v1] plus picked [v2, v3] gives [v1, v2], so the oldest selections win.
    val videoPickerLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.PickMultipleVisualMedia(maxItems = 2),
        onResult = { uris -> viewModel.selectedVideoUris = (viewModel.selectedVideoUris + uris).distinct().take(2) }
    )

    // The camera writes into the URI stored in pendingImageCaptureUri. That URI is appended only
    // when the result reports success. The pending value is cleared in every case, so a cancelled
    // shot leaves nothing behind.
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

    // Same flow as photo capture, with the same two-video cap as the picker.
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
                // Both pending URIs are checked. Whichever capture set its URI before asking for
                // permission is the one resumed.
                pendingImageCaptureUri?.let(takePictureLauncher::launch)
                pendingVideoCaptureUri?.let(captureVideoLauncher::launch)
            } else {
                // On denial both are cleared, so a later grant from another capture cannot
                // relaunch a stale one.
                pendingImageCaptureUri = null
                pendingVideoCaptureUri = null
            }
        }
    )

    // The result map is ignored. Once the dialog closes, a coroutine is launched on the screen
    // scope with the given block, whether or not permission was granted.
    val locationPermissionLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestMultiplePermissions(),
        onResult = { scope.launch(block = EditAdScreenEditAdScreenLocationPermissionLauncherClosure1x1(context, viewModel)) }
    )

    // Keyed on adId, so the ad is loaded again only when the id changes. The id is passed as a
    // string.
    LaunchedEffect(adId) { viewModel.loadAd(adId.toString()) }

    // The snackbar is shown before clearSuccessState runs. Clearing changes uiState, which
    // restarts this effect and cancels the running coroutine. Clearing first would cancel the
    // snackbar before it was shown.
    LaunchedEffect(uiState) {
        if (uiState is EditAdUiState.Success) {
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
                        border = BorderStroke(1.dp, MaterialTheme.colorScheme.outlineVariant),
                        modifier = Modifier.padding(start = 8.dp, end = 8.dp)
                    ) {
                        IconButton(onClick = onBack) {
                            Icon(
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
        if (uiState is EditAdUiState.Loading && viewModel.title.isBlank()) {
            // The full-screen spinner appears only while loading with a blank title. A reload over
            // an already filled form keeps the form visible.
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator()
            }
        } else {
            // isLoading is true only in the Saving state, and errorMessage is non-null only in the
            // Error state. Existing images are shown by their full value and existing videos by
            // their url.
            AdFormContent(
                contentPadding = padding,
                submitLabel = "Guardar cambios",
                isLoading = uiState is EditAdUiState.Saving,
                errorMessage = (uiState as? EditAdUiState.Error)?.message,
                title = viewModel.title,
                onTitleChange = EditAdScreenEditAdScreenClosure5x2x1(viewModel),
                description = viewModel.description,
                onDescriptionChange = EditAdScreenEditAdScreenClosure5x3x1(viewModel),
                phone = viewModel.phone,
                onPhoneChange = EditAdScreenEditAdScreenClosure5x4x1(viewModel),
                price = viewModel.price,
                onPriceChange = EditAdScreenEditAdScreenClosure5x5x1(viewModel),
                categories = viewModel.categories,
                selectedCategoryPath = viewModel.selectedCategoryPath,
                onSelectCategoryAtLevel = EditAdScreenEditAdScreenClosure5x6x1(viewModel),
                countries = viewModel.countries,
                selectedCountry = viewModel.selectedCountry,
                onSelectCountry = EditAdScreenEditAdScreenClosure5x7x1(viewModel),
                regions = viewModel.regions,
                selectedRegion = viewModel.selectedRegion,
                onSelectRegion = EditAdScreenEditAdScreenClosure5x8x1(viewModel),
                cities = viewModel.cities,
                selectedCity = viewModel.selectedCity,
                onSelectCity = EditAdScreenEditAdScreenClosure5x9x1(viewModel),
                districts = viewModel.districts,
                selectedDistrict = viewModel.selectedDistrict,
                onSelectDistrict = EditAdScreenEditAdScreenClosure5x10x1(viewModel),
                address = viewModel.address,
                onAddressChange = EditAdScreenEditAdScreenClosure5x11x1(viewModel),
                selectedImageUris = viewModel.selectedImageUris,
                selectedVideoUris = viewModel.selectedVideoUris,
                onRemoveImage = EditAdScreenEditAdScreenClosure5x12x1(viewModel),
                onRemoveVideo = EditAdScreenEditAdScreenClosure5x13x1(viewModel),
                onPickImages = EditAdScreenEditAdScreenClosure5x14(imagePickerLauncher),
                onCaptureImage = {
                    openCamera(
                        context = context,
                        launchCamera = takePictureLauncher::launch,
                        launchPermission = cameraPermissionLauncher::launch,
                        prepareCaptureUri = { captured -> pendingImageCaptureUri = captured }
                    )
                },
                onPickVideos = EditAdScreenEditAdScreenClosure5x16(videoPickerLauncher),
                onCaptureVideo = {
                    openVideoCamera(
                        context = context,
                        launchCamera = captureVideoLauncher::launch,
                        launchPermission = cameraPermissionLauncher::launch,
                        prepareCaptureUri = { captured -> pendingVideoCaptureUri = captured }
                    )
                },
                existingImages = viewModel.existingImages.map { it.full },
                existingVideos = viewModel.existingVideos.map { it.url },
                onDeleteExistingImage = EditAdScreenEditAdScreenClosure5x20x1(viewModel),
                onDeleteExistingVideo = EditAdScreenEditAdScreenClosure5x21x1(viewModel),
                onSubmit = EditAdScreenEditAdScreenClosure5x22(context, scope, viewModel, locationPermissionLauncher)
            )
        }
    }
}

/**
 * Starts a save and makes sure a location is available first. There are three paths: coordinates
 * are already set, permission is already held, or permission must be requested. In the third path
 * no save is started here.
 */
internal fun requestLocationAndSave(
    context: Context,
    scope: CoroutineScope,
    viewModel: EditAdViewModel,
    launcher: ActivityResultLauncher<Array<String>>
) {
    // Both latitude and longitude must be non-null. If only one is set, the code falls through and
    // tries to capture a location.
    if (viewModel.latitude != null && viewModel.longitude != null) {
        scope.launch { viewModel.saveChanges(context) }
        return
    }
    // Capture and save run in one coroutine, in order, so saveChanges sees any coordinates
    // captured just before it.
    if (hasLocationPermission(context)) {
        scope.launch {
            captureLocationIfMissing(context, viewModel)
            viewModel.saveChanges(context)
        }
    } else {
        // Both fine and coarse location are requested together. Continuing after the dialog is
        // left to the launcher's result callback.
        launcher.launch(
            arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            )
        )
    }
}

/**
 * Fills in the view model's coordinates from the device, but only when either one is missing. If
 * getCurrentDeviceCoordinates returns null, both stay as they were, and a caller such as
 * requestLocationAndSave goes on to save without them.
 */
internal suspend fun captureLocationIfMissing(
    context: Context,
    viewModel: EditAdViewModel
) {
    // Repeats the check from requestLocationAndSave, so this can also be called safely from the
    // permission callback path when coordinates already exist.
    if (viewModel.latitude != null && viewModel.longitude != null) return
    getCurrentDeviceCoordinates(context)?.let { coordinates ->
        viewModel.latitude = coordinates.latitude
        viewModel.longitude = coordinates.longitude
    }
}
