/*
 * Renders the form for creating or editing an ad as one scrolling list, covering basic info, a
 * chain of category levels, location, images, video, an optional error and the submit button.
 * Every field value and selection is hoisted: the composable only shows what it is given and
 * reports edits through the callbacks. Its only local state is activeDialog, a string key naming
 * the open picker. After the list, that key selects a SelectionDialog for country, region, city or
 * district, or, for "category:<n>", the dialog for level n. Picking an option looks its id back
 * up, calls the matching callback and clears the key, and dismissing also clears it.
 */
package com.example.avisonettop.ui.common

import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Button
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.avisonettop.data.model.Category
import com.example.avisonettop.data.model.LocationOption

@Composable
fun AdFormContent(
    contentPadding: PaddingValues,
    submitLabel: String,
    isLoading: Boolean,
    errorMessage: String?,
    title: String,
    onTitleChange: (String) -> Unit,
    description: String,
    onDescriptionChange: (String) -> Unit,
    phone: String,
    onPhoneChange: (String) -> Unit,
    price: String,
    onPriceChange: (String) -> Unit,
    categories: List<Category>,
    selectedCategoryPath: List<Category>,
    onSelectCategoryAtLevel: (Int, Category) -> Unit,
    countries: List<LocationOption>,
    selectedCountry: LocationOption?,
    onSelectCountry: (LocationOption) -> Unit,
    regions: List<LocationOption>,
    selectedRegion: LocationOption?,
    onSelectRegion: (LocationOption) -> Unit,
    cities: List<LocationOption>,
    selectedCity: LocationOption?,
    onSelectCity: (LocationOption) -> Unit,
    districts: List<LocationOption>,
    selectedDistrict: LocationOption?,
    onSelectDistrict: (LocationOption) -> Unit,
    address: String,
    onAddressChange: (String) -> Unit,
    selectedImageUris: List<Uri>,
    selectedVideoUris: List<Uri>,
    onRemoveImage: (Uri) -> Unit,
    onRemoveVideo: (Uri) -> Unit,
    onPickImages: () -> Unit,
    onCaptureImage: () -> Unit,
    onPickVideos: () -> Unit,
    onCaptureVideo: () -> Unit,
    existingImages: List<String> = emptyList(),
    existingVideos: List<String> = emptyList(),
    onDeleteExistingImage: ((String) -> Unit)? = null,
    onDeleteExistingVideo: ((String) -> Unit)? = null,
    onSubmit: () -> Unit
) {
    // Dialog currently shown: "country", "region", "city", "district" or "category:<level>"
    val activeDialogState = remember { mutableStateOf<String?>(null) }
    // Delegating to the same state object lets the dialog lambdas below write activeDialog = null
    // into the holder that the list rows are given as activeDialogState.
    var activeDialog by activeDialogState
    // The remember keys mean the levels are rebuilt only when the category tree or the selected
    // path changes. Each level supplies a label and options with id and name, and the list shows
    // one row per level.
    val categoryLevels = remember(categories, selectedCategoryPath) {
        buildCategorySelectionLevels(categories, selectedCategoryPath)
    }
    // Parses the level index from a category key. For example, "category:2" gives 2, while
    // "country" or a malformed "category:x" gives null, so no category dialog opens.
    val categoryDialogLevel = activeDialog
        ?.takeIf { it.startsWith("category:") }
        ?.substringAfter(':')
        ?.toIntOrNull()

    // The caller's contentPadding is applied inside the list, on top of the fixed 16dp side
    // padding and 16dp spacing between items.
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 16.dp),
        contentPadding = contentPadding,
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        item { SectionHeader(title = "Informacion del aviso", subtitle = "Completa datos basicos del aviso") }
        // Each ...Closure call is built from the values passed to it and is then invoked with the
        // list's item scope, this.
        item { AdFormContentAdFormContentClosure1x1(title, onTitleChange)(this) }

        // There is one list item per category level, and the item index it is passed along so each
        // row knows which level it stands for.
        items(
            categoryLevels.size,
            itemContent = { AdFormContentAdFormContentClosure1x2(categoryLevels, selectedCategoryPath, activeDialogState)(this, it) }
        )

        item { AdFormContentAdFormContentClosure1x3(description, onDescriptionChange)(this) }

        item { AdFormContentAdFormContentClosure1x4(phone, onPhoneChange, price, onPriceChange)(this) }

        item { HorizontalDivider() }
        item { SectionHeader(title = "Ubicacion", subtitle = "Indica donde se encuentra el aviso") }
        // The location rows also receive the selection above them (region gets country, city gets
        // region) together with the shared dialog state.
        item { AdFormContentAdFormContentClosure1x5(selectedCountry, activeDialogState)(this) }
        item { AdFormContentAdFormContentClosure1x6(selectedRegion, selectedCountry, activeDialogState)(this) }
        item {
            AdFormContentAdFormContentClosure1x7(
                selectedCity,
                selectedRegion,
                activeDialogState,
                selectedDistrict
            )(this)
        }

        item { AdFormContentAdFormContentClosure1x8(address, onAddressChange)(this) }

        item { HorizontalDivider() }
        item { SectionHeader(title = "Imagenes", subtitle = "Agrega fotos para tu aviso") }
        // The row for already-uploaded images is added only when there are some, and
        // onDeleteExistingImage may be null.
        if (existingImages.isNotEmpty()) {
            item { AdFormContentAdFormContentClosure1x9(existingImages, onDeleteExistingImage)(this) }
        }
        item { AdFormContentAdFormContentClosure1x10(selectedImageUris, onRemoveImage)(this) }
        item { AdFormContentAdFormContentClosure1x11(onPickImages, onCaptureImage, selectedImageUris)(this) }

        item { HorizontalDivider() }
        item { SectionHeader(title = "Video", subtitle = "Agrega un video opcional") }
        if (existingVideos.isNotEmpty()) {
            item { AdFormContentAdFormContentClosure1x12(existingVideos, onDeleteExistingVideo)(this) }
        }
        item { AdFormContentAdFormContentClosure1x13(selectedVideoUris, onRemoveVideo)(this) }
        item { AdFormContentAdFormContentClosure1x14(onPickVideos, onCaptureVideo, selectedVideoUris)(this) }

        // The error row appears only for non-null, non-blank text, so a message of just spaces
        // shows nothing.
        if (!errorMessage.isNullOrBlank()) {
            item { AdFormContentAdFormContentClosure1x15(errorMessage)(this) }
        }

        item { AdFormContentAdFormContentClosure1x16(isLoading, onSubmit, submitLabel)(this) }
        // Extra 24dp below the submit row so it is not flush with the list's end.
        item { Spacer(modifier = Modifier.height(24.dp)) }
    }

    // The dialogs sit outside the LazyColumn, so they stay composed even when the row that opened
    // them scrolls away. Category keys fall through to else here and are handled below. Each
    // option is passed as an (id, name) pair. The picked id is resolved with firstOrNull, so an
    // unknown id calls no callback but still closes the dialog.
    when (activeDialog) {
        "country" -> SelectionDialog(
            title = "Selecciona pais",
            options = countries.map { it.id to it.name },
            onSelect = { id, _ ->
                countries.firstOrNull { it.id == id }?.let(onSelectCountry)
                activeDialog = null
            },
            onDismiss = { activeDialog = null }
        )
        "region" -> SelectionDialog(
            title = "Selecciona region",
            options = regions.map { it.id to it.name },
            onSelect = { id, _ ->
                regions.firstOrNull { it.id == id }?.let(onSelectRegion)
                activeDialog = null
            },
            onDismiss = { activeDialog = null }
        )
        "city" -> SelectionDialog(
            title = "Selecciona ciudad",
            options = cities.map { it.id to it.name },
            onSelect = { id, _ ->
                cities.firstOrNull { it.id == id }?.let(onSelectCity)
                activeDialog = null
            },
            onDismiss = { activeDialog = null }
        )
        "district" -> SelectionDialog(
            title = "Selecciona comuna",
            options = districts.map { it.id to it.name },
            onSelect = { id, _ ->
                districts.firstOrNull { it.id == id }?.let(onSelectDistrict)
                activeDialog = null
            },
            onDismiss = { activeDialog = null }
        )
        else -> Unit
    }

    if (categoryDialogLevel != null) {
        // getOrNull skips a stale index. For example, "category:3" when the path change left only
        // 2 levels shows no dialog, and the key stays set.
        val level = categoryLevels.getOrNull(categoryDialogLevel)
        if (level != null) {
            SelectionDialog(
                title = level.label,
                options = level.options.map { it.id to it.name },
                onSelect = { id, _ ->
                    level.options.firstOrNull { it.id == id }?.let {
                        // The index parsed from the key is passed together with the picked
                        // category.
                        onSelectCategoryAtLevel(categoryDialogLevel, it)
                    }
                    activeDialog = null
                },
                onDismiss = { activeDialog = null }
            )
        }
    }
}

@Composable
internal fun ExistingRemoteMediaSection(
    title: String,
    items: List<String>,
    removeLabel: String,
    onRemove: ((String) -> Unit)?
) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(text = title, style = MaterialTheme.typography.labelLarge)
        items.forEach { item ->
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top
            ) {
                // weight(1f) gives the name all the width the button leaves, so the button stays
                // at the row's end and long names wrap.
                Text(
                    text = item.substringAfterLast('/'),
                    modifier = Modifier.weight(1f)
                )
                if (onRemove != null) {
                    Button(onClick = { onRemove(item) }) {
                        Text(removeLabel)
                    }
                }
            }
        }
    }
}
