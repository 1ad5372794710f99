/*
 * Renders the profile editing screen: a full-screen box with a snackbar host at the bottom and
 * either a centered spinner or a lazy list of profile sections, with up to five selection dialogs
 * drawn over it. ProfileViewModel holds the data; the screen reads its fields and uiState and
 * writes selections back into it. Boolean dialog flags created in ProfileScreen are passed into
 * the list builder, and each dialog at the end of ProfileScreen clears its own flag. Image choice
 * uses three activity-result launchers that share one pending capture Uri. Error and Success
 * states are each shown as a snackbar and then cleared.
 */
package com.example.avisonettop.ui.screens

import android.content.Context
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.avisonettop.ui.common.SelectionDialog
import com.example.avisonettop.ui.viewmodel.ProfileUiState
import com.example.avisonettop.ui.viewmodel.ProfileViewModel

@Composable
fun ProfileScreen(
    contentPadding: PaddingValues,
    viewModel: ProfileViewModel = viewModel()
) {
    val context = LocalContext.current
    val snackbarHostState = remember { SnackbarHostState() }
    // Each flag is remembered so it survives recomposition. The matching dialog below is drawn
    // only while its flag is true, and it sets the flag back to false on select or dismiss.
    val showPhoneDialog = remember { mutableStateOf(false) }
    val showCountryDialog = remember { mutableStateOf(false) }
    val showRegionDialog = remember { mutableStateOf(false) }
    val showCityDialog = remember { mutableStateOf(false) }
    val showDistrictDialog = remember { mutableStateOf(false) }

    // Holds the Uri the camera should write into, from the permission request until the capture
    // result, because both of those callbacks read it. If it is still null when permission is
    // granted, no capture is launched.
    val pendingCaptureUri = remember { mutableStateOf<Uri?>(null) }
    // A null result means the picker closed without a choice, so the image selected before stays
    // in place.
    val imagePickerLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.PickVisualMedia(),
        onResult = { uri ->
            uri?.let { viewModel.selectedImageUri = it }
        }
    )
    // TakePicture only reports whether it saved into the Uri it was given, so the Uri itself comes
    // from pendingCaptureUri. The pending Uri is cleared afterwards whether or not the photo was
    // saved.
    val takePictureLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.TakePicture(),
        onResult = { saved ->
            if (saved) {
                viewModel.selectedImageUri = pendingCaptureUri.value
            }
            pendingCaptureUri.value = null
        }
    )
    // The capture starts only after permission is granted and reuses the pending Uri. A denial
    // drops the Uri, so a later attempt starts fresh.
    val cameraPermissionLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestPermission(),
        onResult = { granted ->
            if (granted) {
                pendingCaptureUri.value?.let { uri ->
                    takePictureLauncher.launch(uri)
                }
            } else {
                pendingCaptureUri.value = null
            }
        }
    )

    // Keyed on Unit, so the profile loads once when this composable enters composition and not on
    // every recomposition.
    LaunchedEffect(Unit) {
        viewModel.loadProfile()
    }

    // Restarts whenever uiState changes. showSnackbar suspends until the snackbar is dismissed or
    // times out, and only then does clearFeedback run. If uiState changes first, this coroutine is
    // cancelled and never reaches clearFeedback for the old message.
    LaunchedEffect(viewModel.uiState) {
        when (val state = viewModel.uiState) {
            is ProfileUiState.Error -> {
                snackbarHostState.showSnackbar(message = state.message)
                viewModel.clearFeedback()
            }
            is ProfileUiState.Success -> {
                snackbarHostState.showSnackbar(message = state.message)
                viewModel.clearFeedback()
            }
            else -> Unit
        }
    }

    Box(modifier = Modifier.fillMaxSize()) {
        SnackbarHost(
            hostState = snackbarHostState,
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(16.dp)
        )

        // The spinner replaces the list only while loading and the name is still blank. A reload
        // after data has arrived therefore keeps the form visible.
        if (viewModel.uiState is ProfileUiState.Loading && viewModel.name.isBlank()) {
            CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
        } else {
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = 16.dp),
                contentPadding = contentPadding,
                verticalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                // The launchers, context, pending Uri and dialog flags are passed down, so list
                // items can start picks or captures and open dialogs while this function keeps
                // ownership of that state.
                buildProfileItems(
                    model = viewModel,
                    imagePickerLauncher = imagePickerLauncher,
                    context = context,
                    takePictureLauncher = takePictureLauncher,
                    cameraPermissionLauncher = cameraPermissionLauncher,
                    pendingCaptureUri = pendingCaptureUri,
                    showPhoneDialog = showPhoneDialog,
                    showCountryDialog = showCountryDialog,
                    showRegionDialog = showRegionDialog,
                    showCityDialog = showCityDialog,
                    showDistrictDialog = showDistrictDialog
                )
            }
        }
    }

    if (showPhoneDialog.value) {
        // Options are keyed by list index rather than by id, so the choice is read back with
        // getOrNull(index). An out-of-range index sets the selected dial option to null.
        SelectionDialog(
            title = "Selecciona codigo",
            options = viewModel.phoneDialOptions.mapIndexed { index, option ->
                index to "${option.dialCode} - ${option.name}"
            },
            onSelect = { index, _ ->
                viewModel.selectedPhoneDialOption = viewModel.phoneDialOptions.getOrNull(index)
                showPhoneDialog.value = false
            },
            onDismiss = { showPhoneDialog.value = false }
        )
    }

    if (showCountryDialog.value) {
        // Options are keyed by id and looked up with firstOrNull. If no country has that id,
        // nothing is selected, but the dialog still closes.
        SelectionDialog(
            title = "Selecciona pais",
            options = viewModel.countries.map { it.id to it.name },
            onSelect = { id, _ ->
                val option = viewModel.countries.firstOrNull { it.id == id }
                option?.let(viewModel::onCountrySelected)
                showCountryDialog.value = false
            },
            onDismiss = { showCountryDialog.value = false }
        )
    }

    if (showRegionDialog.value) {
        SelectionDialog(
            title = "Selecciona region",
            options = viewModel.regions.map { it.id to it.name },
            onSelect = { id, _ ->
                val option = viewModel.regions.firstOrNull { it.id == id }
                option?.let(viewModel::onRegionSelected)
                showRegionDialog.value = false
            },
            onDismiss = { showRegionDialog.value = false }
        )
    }

    if (showCityDialog.value) {
        SelectionDialog(
            title = "Selecciona ciudad",
            options = viewModel.cities.map { it.id to it.name },
            onSelect = { id, _ ->
                val option = viewModel.cities.firstOrNull { it.id == id }
                option?.let(viewModel::onCitySelected)
                showCityDialog.value = false
            },
            onDismiss = { showCityDialog.value = false }
        )
    }

    if (showDistrictDialog.value) {
        // Unlike the country, region and city dialogs, this one assigns the lookup result
        // directly, so an unmatched id sets selectedDistrict to null.
        SelectionDialog(
            title = "Selecciona comuna",
            options = viewModel.districts.map { it.id to it.name },
            onSelect = { id, _ ->
                viewModel.selectedDistrict = viewModel.districts.firstOrNull { it.id == id }
                showDistrictDialog.value = false
            },
            onDismiss = { showDistrictDialog.value = false }
        )
    }
}

/**
 * Adds the profile sections as separate lazy items in a fixed top-to-bottom order: one header,
 * twelve content items, and a footer spacer.
 */
private fun LazyListScope.buildProfileItems(
    model: ProfileViewModel,
    imagePickerLauncher: ManagedActivityResultLauncher<PickVisualMediaRequest, Uri?>,
    context: Context,
    takePictureLauncher: ManagedActivityResultLauncher<Uri, Boolean>,
    cameraPermissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    pendingCaptureUri: MutableState<Uri?>,
    showPhoneDialog: MutableState<Boolean>,
    showCountryDialog: MutableState<Boolean>,
    showRegionDialog: MutableState<Boolean>,
    showCityDialog: MutableState<Boolean>,
    showDistrictDialog: MutableState<Boolean>
) {
    item { ProfileHeaderSection() }
    // Each content item builds a value from its arguments and applies it to the item's
    // LazyItemScope through (this).
    item {
        ProfileScreenProfileScreenClosure3x1x1(
            model,
            imagePickerLauncher,
            context,
            takePictureLauncher,
            cameraPermissionLauncher,
            pendingCaptureUri
        )(this)
    }
    item { ProfileScreenProfileScreenClosure3x1x2(model)(this) }
    item { ProfileScreenProfileScreenClosure3x1x3(model)(this) }
    item { ProfileScreenProfileScreenClosure3x1x4(model)(this) }
    item { ProfileScreenProfileScreenClosure3x1x5(model, showPhoneDialog)(this) }
    item { ProfileScreenProfileScreenClosure3x1x6(model)(this) }
    item { ProfileScreenProfileScreenClosure3x1x7(model, showCountryDialog)(this) }
    item { ProfileScreenProfileScreenClosure3x1x8(model, showRegionDialog)(this) }
    // This is the only item that receives two dialog flags, one for city and one for district.
    item {
        ProfileScreenProfileScreenClosure3x1x9(
            model,
            showCityDialog,
            showDistrictDialog
        )(this)
    }
    item { ProfileScreenProfileScreenClosure3x1x10(model)(this) }
    item { ProfileScreenProfileScreenClosure3x1x11(model)(this) }
    item { ProfileScreenProfileScreenClosure3x1x12(model, context)(this) }
    item { ProfileFooterSection() }
}

@Composable
fun ProfileHeaderSection() {
    // Its top padding adds space above the title on top of the list's contentPadding.
    Text(
        text = "Mi perfil",
        style = MaterialTheme.typography.headlineSmall,
        fontWeight = FontWeight.Bold,
        modifier = Modifier.padding(top = 16.dp)
    )
}

@Composable
fun ProfileFooterSection() {
    // With the list's 16dp spacedBy, this 24dp spacer leaves 40dp below the last content item,
    // plus any bottom contentPadding.
    Spacer(modifier = Modifier.height(24.dp))
}
