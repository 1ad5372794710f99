/*
 * Keeps the create-ad form as Compose state and submits it. Construction loads categories and
 * countries and picks a default country, which starts a cascade: each location selection clears
 * the levels below it and launches a closure that fills the next list. submitAd validates the
 * form, creates the ad from its text fields, uploads media against the returned id, then deletes
 * the cache copies made for the upload.
 */
package com.example.avisonettop.ui.viewmodel

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.avisonettop.data.api.RetrofitClient
import com.example.avisonettop.data.model.Category
import com.example.avisonettop.data.model.LocationOption
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

private fun Set<String>.toggle(value: String): Set<String> {
    return if (contains(value)) {
        minus(value)
    } else {
        plus(value)
    }
}

class CreateAdViewModel : ViewModel() {
    var title by mutableStateOf("")
    var description by mutableStateOf("")
    var price by mutableStateOf("")
    var phone by mutableStateOf("")
    var address by mutableStateOf("")
    /**
     * Coordinates stay null until set and are sent only when non-null, added after the blank-value
     * filter.
     */
    var latitude by mutableStateOf<Double?>(null)
    var longitude by mutableStateOf<Double?>(null)

    var categories by mutableStateOf<List<Category>>(emptyList())

    // Ruta de categorías seleccionadas (breadcrumb), de la raíz a la hoja
    var selectedCategoryPath by mutableStateOf<List<Category>>(emptyList())

    var countries by mutableStateOf<List<LocationOption>>(emptyList())

    var selectedCountry by mutableStateOf<LocationOption?>(null)

    var regions by mutableStateOf<List<LocationOption>>(emptyList())

    var selectedRegion by mutableStateOf<LocationOption?>(null)

    var cities by mutableStateOf<List<LocationOption>>(emptyList())

    var selectedCity by mutableStateOf<LocationOption?>(null)

    var districts by mutableStateOf<List<LocationOption>>(emptyList())

    var selectedDistrict by mutableStateOf<LocationOption?>(null)

    /**
     * Picked media URIs; they are read only after the ad record exists, inside uploadPendingMedia.
     */
    var selectedImageUris by mutableStateOf<List<Uri>>(emptyList())

    var selectedVideoUris by mutableStateOf<List<Uri>>(emptyList())

    /**
     * The setter is internal so the location closures in this module can report errors while
     * screens only read it.
     */
    var uiState by mutableStateOf<CreateAdUiState>(CreateAdUiState.Idle)
        internal set

    // Copias hechas para la subida en el directorio de caché; se borran al terminar la publicación
    private val uploadCopies = mutableListOf<File>()

    // Última categoría de la ruta seleccionada
    val selectedCategory: Category? get() = selectedCategoryPath.lastOrNull()

    init {
        loadInitialData()
    }

    /**
     * Categories load first; if that call throws, countries are never requested and one generic
     * error covers both.
     */
    private fun loadInitialData() {
        viewModelScope.launch {
            try {
                categories = RetrofitClient.instance.getCategories()

                val response = RetrofitClient.instance.getLocationOptions("country")
                if (response.success) {
                    countries = response.data
                    // País por defecto: id 1 o, si no existe, el primero
                    val defaultCountry = countries.find { it.id == 1 } ?: countries.firstOrNull()
                    // For example, ids [3, 1] pick 1 and ids [3, 5] pick 3, while an empty list
                    // selects nothing and leaves regions empty.
                    defaultCountry?.let { onCountrySelected(it) }
                }
            } catch (e: Exception) {
                uiState = CreateAdUiState.Error("Error al cargar datos iniciales")
            }
        }
    }

    /**
     * Lower selections and lists are cleared before the region lookup, so submitAd rejects the
     * form until region, city and district are chosen again.
     */
    fun onCountrySelected(country: LocationOption) {
        selectedCountry = country
        selectedRegion = null
        selectedCity = null
        selectedDistrict = null
        regions = emptyList()
        cities = emptyList()
        districts = emptyList()
        viewModelScope.launch(block = CreateAdViewModelOnCountrySelectedClosure(country, this))
    }

    fun onRegionSelected(region: LocationOption) {
        selectedRegion = region
        selectedCity = null
        selectedDistrict = null
        cities = emptyList()
        districts = emptyList()
        viewModelScope.launch(block = CreateAdViewModelOnRegionSelectedClosure(region, this))
    }

    fun onCitySelected(city: LocationOption) {
        selectedCity = city
        selectedDistrict = null
        districts = emptyList()
        viewModelScope.launch(block = CreateAdViewModelOnCitySelectedClosure(city, this))
    }

    /**
     * level is the zero-based depth being chosen: a path [A, B, C] with onCategorySelected(1, X)
     * becomes [A, X], a level past the end just appends, and a negative level makes take throw.
     */
    fun onCategorySelected(level: Int, category: Category) {
        // Reemplaza en el nivel indicado y borra cualquier selección posterior
        selectedCategoryPath = selectedCategoryPath.take(level) + category
    }

    /**
     * Checked before launching: a blank title, no category or any unset location level gives Error
     * and sends nothing.
     */
    fun submitAd(context: Context) {
        if (title.isBlank() || selectedCategory == null || selectedCountry == null ||
            selectedRegion == null || selectedCity == null || selectedDistrict == null
        ) {
            uiState = CreateAdUiState.Error("Completa los campos obligatorios")
            return
        }

        viewModelScope.launch {
            uiState = CreateAdUiState.Loading
            try {
                // Blank values are dropped, so an empty price or phone is left out instead of
                // being sent as an empty field.
                val fields = mutableMapOf(
                    "title" to title,
                    "description" to description,
                    "id_category" to selectedCategory!!.id.toString(),
                    "phone" to phone,
                    "price" to price,
                    "id_country" to selectedCountry!!.id.toString(),
                    "id_region" to selectedRegion!!.id.toString(),
                    "id_city" to selectedCity!!.id.toString(),
                    "id_district" to selectedDistrict!!.id.toString(),
                    "address" to address
                ).filterValues { it.isNotBlank() }
                    .toMutableMap()

                latitude?.let { fields["latitude"] = it.toString() }
                longitude?.let { fields["longitude"] = it.toString() }

                // The ad is created with both media lists empty; images and videos go up
                // afterwards in separate calls keyed by the new id.
                val response = RetrofitClient.instance.createAd(fields, emptyList(), emptyList())

                // A success flag without an id also counts as failure, and returning here still
                // runs the finally block.
                if (!response.success || response.id_ad == null) {
                    uiState = CreateAdUiState.Error(response.error ?: "No fue posible crear el anuncio")
                    return@launch
                }

                val adId = response.id_ad.toString()
                uploadPendingMedia(context, adId)
                // Success waits for both uploads; an upload exception lands in the catch below
                // even though the ad was already created.
                uiState = CreateAdUiState.Success(title)
            } catch (e: Exception) {
                uiState = CreateAdUiState.Error(e.message ?: "Error al crear el anuncio")
            } finally {
                // Cache copies are deleted whether submission succeeded, failed or threw, and the
                // list is cleared for the next attempt.
                uploadCopies.forEach(File::delete)
                uploadCopies.clear()
            }
        }
    }

    /**
     * Images are sent before videos, each kind as one multipart request with the ad id as a
     * text/plain part; URIs that yield no file are skipped, and a kind with no usable files sends
     * nothing.
     */
    private suspend fun uploadPendingMedia(context: Context, adId: String) {
        if (selectedImageUris.isNotEmpty()) {
            val parts = selectedImageUris.mapNotNull { uri ->
                prepareMediaPart(context, uri,"images[]", "image/jpeg")
            }
            if (parts.isNotEmpty()) {
                RetrofitClient.instance.uploadImages(adId.toRequestBody("text/plain".toMediaTypeOrNull()), parts)
            }
        }

        if (selectedVideoUris.isNotEmpty()) {
            val parts = selectedVideoUris.mapNotNull { uri ->
                prepareMediaPart(context, uri,"videos[]", "video/*")
            }
            if (parts.isNotEmpty()) {
                RetrofitClient.instance.uploadVideos(adId.toRequestBody("text/plain".toMediaTypeOrNull()), parts)
            }
        }
    }

    /**
     * Copying runs on the IO dispatcher, and the file is recorded in uploadCopies before the part
     * is built so submitAd's finally can remove it.
     */
    private suspend fun prepareMediaPart(context: Context, uri: Uri, partName: String, mimeType: String): MultipartBody.Part? {
        val file = withContext(Dispatchers.IO) { uriToFile(context, uri) } ?: return null
        uploadCopies += file
        val requestBody = file.asRequestBody(mimeType.toMediaTypeOrNull())
        return MultipartBody.Part.createFormData(partName, file.name, requestBody)
    }


    /**
     * Names the copy after the URI's last path segment, keeping only what follows its last slash,
     * so "abc/photo.jpg" gives "photo.jpg"; with no segment it uses a timestamp name.
     */
    private fun uriToFile(context: Context, uri: Uri): File? {
        val input = context.contentResolver.openInputStream(uri) ?: return null
        val fileName = uri.lastPathSegment?.substringAfterLast('/') ?: "upload_${System.currentTimeMillis()}"
        val file = File(context.cacheDir, fileName)
        FileOutputStream(file).use { output ->
            input.use { stream ->
                stream.copyTo(output)
            }
        }
        return file
    }

    /**
     * Clears the form but keeps selectedCountry and re-runs onCountrySelected, which reloads its
     * regions; if no country was ever loaded, no location lookup starts.
     */
    fun resetState() {
        uiState = CreateAdUiState.Idle
        title = ""
        description = ""
        price = ""
        phone = ""
        address = ""
        latitude = null
        longitude = null
        selectedCategoryPath = emptyList()
        selectedRegion = null
        selectedCity = null
        selectedDistrict = null
        regions = emptyList()
        cities = emptyList()
        districts = emptyList()
        selectedImageUris = emptyList()
        selectedVideoUris = emptyList()
        selectedCountry?.let { onCountrySelected(it) }
    }
}
