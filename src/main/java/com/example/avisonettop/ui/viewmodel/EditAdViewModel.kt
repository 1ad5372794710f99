/*
 * Holds the editable copy of one existing ad for a Compose edit screen and sends changes back
 * through RetrofitClient. loadAd fetches categories and countries, then applies the ad's own
 * fields and its country, region, city and district chain, then loads the ad's stored images and
 * videos. The on*Selected methods clear every lower location level before fetching the next list.
 * saveChanges checks the required fields and sends the text fields. It then uploads newly picked
 * media from cache copies and reloads the stored media. uiState moves through Loading, Saving,
 * Success and Error, and clearSuccessState returns a Success to Idle.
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
import com.example.avisonettop.data.model.Ad
import com.example.avisonettop.data.model.AdImageItem
import com.example.avisonettop.data.model.Category
import com.example.avisonettop.data.model.LocationOption
import com.example.avisonettop.data.model.ManagedAdVideo
import com.example.avisonettop.ui.common.buildCategoryPath
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Returns a new set with value removed if it was present, or added if it was not; the receiver
 * itself is not changed.
 */
private fun Set<String>.toggle(value: String): Set<String> {
    return if (contains(value)) minus(value) else plus(value)
}

class EditAdViewModel : ViewModel() {
    /**
     * Set only by loadAd; every save, upload and delete request uses this id.
     */
    var adId by mutableStateOf("")
        private set

    var title by mutableStateOf("")
    var description by mutableStateOf("")
    var price by mutableStateOf("")
    var phone by mutableStateOf("")
    var address by mutableStateOf("")
    /**
     * Null when the ad has no coordinates or they do not parse as numbers; each coordinate is sent
     * on save only when non-null.
     */
    var latitude by mutableStateOf<Double?>(null)
    var longitude by mutableStateOf<Double?>(null)

    var categories by mutableStateOf<List<Category>>(emptyList())
    /**
     * One category per level, root first; the last entry is the category that gets saved.
     */
    var selectedCategoryPath by mutableStateOf<List<Category>>(emptyList())

    /**
     * Each option list holds the choices for the level below the selection above it, so regions
     * depend on selectedCountry, and so on down to districts.
     */
    var countries by mutableStateOf<List<LocationOption>>(emptyList())
    var selectedCountry by mutableStateOf<LocationOption?>(null)
    var regions by mutableStateOf<List<LocationOption>>(emptyList())
    var selectedRegion by mutableStateOf<LocationOption?>(null)
    var cities by mutableStateOf<List<LocationOption>>(emptyList())
    var selectedCity by mutableStateOf<LocationOption?>(null)
    var districts by mutableStateOf<List<LocationOption>>(emptyList())
    var selectedDistrict by mutableStateOf<LocationOption?>(null)

    /**
     * Picked on the device but not yet uploaded; cleared after a successful save so the next save
     * does not upload them again.
     */
    var selectedImageUris by mutableStateOf<List<Uri>>(emptyList())
    var selectedVideoUris by mutableStateOf<List<Uri>>(emptyList())
    /**
     * Media already stored on the server, replaced wholesale each time loadExistingMedia runs.
     */
    var existingImages by mutableStateOf<List<AdImageItem>>(emptyList())
    var existingVideos by mutableStateOf<List<ManagedAdVideo>>(emptyList())

    var uiState by mutableStateOf<EditAdUiState>(EditAdUiState.Idle)
        private set

    // Copies made for the upload in the cache directory; deleted once the save is over
    private val uploadCopies = mutableListOf<File>()

    val selectedCategory: Category?
        get() = selectedCategoryPath.lastOrNull()

    fun loadAd(adId: String) {
        // A repeat call for the same ad is ignored unless the last attempt failed, so re-entering
        // the screen does not refetch but a retry after Error does.
        if (this.adId == adId && uiState !is EditAdUiState.Error) return
        // Assigned before the coroutine starts, so a second call made while loading also hits the
        // early return.
        this.adId = adId
        viewModelScope.launch {
            uiState = EditAdUiState.Loading
            try {
                categories = RetrofitClient.instance.getCategories()
                val countriesResponse = RetrofitClient.instance.getLocationOptions("country")
                // On a non-success response the previous country list is kept.
                if (countriesResponse.success) {
                    countries = countriesResponse.data
                }
                val ad = RetrofitClient.instance.getOwnAd(adId)
                // Must run after categories and countries are filled, because applyAd looks the
                // ad's ids up in those lists.
                applyAd(ad)
                loadExistingMedia()
                uiState = EditAdUiState.Idle
            } catch (e: Exception) {
                // Any failed request ends here; fields already applied before the failure stay as
                // they are.
                uiState = EditAdUiState.Error(e.message ?: "No fue posible cargar el anuncio")
            }
        }
    }

    /**
     * Null text fields become empty strings, and ids arrive as strings; an id that does not parse
     * as an Int is treated as absent.
     */
    private suspend fun applyAd(ad: Ad) {
        title = ad.title
        description = ad.description ?: ""
        price = ad.price ?: ""
        phone = ad.phone ?: ""
        address = ad.address ?: ""
        latitude = ad.latitude?.toDoubleOrNull()
        longitude = ad.longitude?.toDoubleOrNull()
        selectedCategoryPath = buildCategoryPath(categories, ad.idCategory?.toIntOrNull())

        // Each level searches the list loaded by the block above it, so the country, region, city,
        // district order is required; find gives null when an id is not in the list.
        ad.idCountry?.toIntOrNull()?.let { countryId ->
            selectedCountry = countries.find { it.id == countryId }
            loadRegions(countryId)
        }
        ad.idRegion?.toIntOrNull()?.let { regionId ->
            selectedRegion = regions.find { it.id == regionId }
            loadCities(regionId)
        }
        ad.idCity?.toIntOrNull()?.let { cityId ->
            selectedCity = cities.find { it.id == cityId }
            loadDistricts(cityId)
        }
        ad.idDistrict?.toIntOrNull()?.let { districtId ->
            selectedDistrict = districts.find { it.id == districtId }
        }
    }

    /**
     * Internal so the video-delete closure can refresh the lists; a non-success response empties a
     * list rather than keeping the old one.
     */
    internal suspend fun loadExistingMedia() {
        val imagesResponse = RetrofitClient.instance.getAdImages(adId)
        existingImages = if (imagesResponse.success) imagesResponse.images else emptyList()
        val videosResponse = RetrofitClient.instance.getAdVideos(adId)
        existingVideos = if (videosResponse.success) videosResponse.videos else emptyList()
    }

    /**
     * Lower selections and lists are cleared first so no region, city or district from the
     * previous country survives; if the fetch fails, the lists stay empty.
     */
    fun onCountrySelected(country: LocationOption) {
        selectedCountry = country
        selectedRegion = null
        selectedCity = null
        selectedDistrict = null
        regions = emptyList()
        cities = emptyList()
        districts = emptyList()
        viewModelScope.launch {
            try {
                loadRegions(country.id)
            } catch (e: Exception) {
                uiState = EditAdUiState.Error(e.message ?: "No fue posible cargar las ubicaciones")
            }
        }
    }

    /**
     * Same cascade one level down: city and district are reset before the cities of the new region
     * are fetched.
     */
    fun onRegionSelected(region: LocationOption) {
        selectedRegion = region
        selectedCity = null
        selectedDistrict = null
        cities = emptyList()
        districts = emptyList()
        viewModelScope.launch {
            try {
                loadCities(region.id)
            } catch (e: Exception) {
                uiState = EditAdUiState.Error(e.message ?: "No fue posible cargar las ubicaciones")
            }
        }
    }

    /**
     * Only the district level is reset here.
     */
    fun onCitySelected(city: LocationOption) {
        selectedCity = city
        selectedDistrict = null
        districts = emptyList()
        viewModelScope.launch {
            try {
                loadDistricts(city.id)
            } catch (e: Exception) {
                uiState = EditAdUiState.Error(e.message ?: "No fue posible cargar las ubicaciones")
            }
        }
    }

    /**
     * level is the zero-based depth being chosen; take(level) drops the choices at and below it,
     * so path [A, B, C] with level 1 and D becomes [A, D].
     */
    fun onCategorySelected(level: Int, category: Category) {
        selectedCategoryPath = selectedCategoryPath.take(level) + category
    }

    /**
     * A non-success response leaves regions unchanged; exceptions propagate to the caller.
     */
    private suspend fun loadRegions(countryId: Int) {
        RetrofitClient.instance.getLocationOptions("region", countryId = countryId)
            .takeIf { it.success }
            ?.also { regions = it.data }
    }

    private suspend fun loadCities(regionId: Int) {
        RetrofitClient.instance.getLocationOptions("city", regionId = regionId)
            .takeIf { it.success }
            ?.also { cities = it.data }
    }

    private suspend fun loadDistricts(cityId: Int) {
        RetrofitClient.instance.getLocationOptions("district", cityId = cityId)
            .takeIf { it.success }
            ?.also { districts = it.data }
    }

    /**
     * Title, category and all four location levels are required; description, price, phone and
     * address may be blank. On failure no request is made.
     */
    fun saveChanges(context: Context) {
        if (adId.isBlank() || title.isBlank() || selectedCategory == null ||
            selectedCountry == null || selectedRegion == null ||
            selectedCity == null || selectedDistrict == null
        ) {
            uiState = EditAdUiState.Error("Completa los campos obligatorios")
            return
        }

        viewModelScope.launch {
            uiState = EditAdUiState.Saving
            try {
                val response = RetrofitClient.instance.updateAd(
                    fields = buildMap {
                        put("id_ad", adId)
                        put("title", title)
                        put("description", description)
                        put("id_category", selectedCategory!!.id.toString())
                        put("phone", phone)
                        put("price", price)
                        put("id_country", selectedCountry!!.id.toString())
                        put("id_region", selectedRegion!!.id.toString())
                        put("id_city", selectedCity!!.id.toString())
                        put("id_district", selectedDistrict!!.id.toString())
                        put("address", address)
                    }.filterValues { it.isNotBlank() } // blank fields are not sent
                        .toMutableMap()
                        .apply {
                            // The coordinates are added after the blank filter, written with
                            // Double.toString, so -33.45 is sent as "-33.45".
                            latitude?.let { put("latitude", it.toString()) }
                            longitude?.let { put("longitude", it.toString()) }
                        },
                    features = emptyList(),
                    serviceLocations = emptyList()
                )
                // A rejected update stops here, before any media is uploaded.
                if (!response.success) {
                    uiState = EditAdUiState.Error(response.error ?: "No fue posible guardar")
                    return@launch
                }

                // Runs after the text update has been accepted, so a failed upload reports Error
                // even though the text changes are already stored.
                uploadPendingMedia(context)
                loadExistingMedia()
                selectedImageUris = emptyList()
                selectedVideoUris = emptyList()
                uiState = EditAdUiState.Success
            } catch (e: Exception) {
                uiState = EditAdUiState.Error(e.message ?: "No fue posible guardar")
            } finally {
                // Runs on success, error and early return alike, so the cache copies never outlive
                // one save.
                uploadCopies.forEach(File::delete)
                uploadCopies.clear()
            }
        }
    }

    fun deleteImage(image: AdImageItem) {
        viewModelScope.launch {
            try {
                // Images are deleted by their index; the list is then reloaded from the server.
                RetrofitClient.instance.deleteAdImage(
                    mapOf("id_ad" to adId, "index" to image.index.toString())
                )
                loadExistingMedia()
            } catch (_: Exception) {
                // failures are ignored; the media list stays as it was
            }
        }
    }

    fun deleteVideo(video: ManagedAdVideo) {
        // The delete-and-reload work lives in EditAdViewModelDeleteVideoClosure, which is run as
        // the coroutine body.
        viewModelScope.launch(block = EditAdViewModelDeleteVideoClosure(video, this))
    }

    /**
     * Images are uploaded before videos. Uris that cannot be opened are skipped, and a media type
     * with no usable parts sends no request.
     */
    private suspend fun uploadPendingMedia(context: Context) {
        if (selectedImageUris.isNotEmpty()) {
            val parts = selectedImageUris.mapNotNull { uri ->
                prepareMediaPart(context, uri, "images[]", "image/jpeg")
            }
            if (parts.isNotEmpty()) {
                val response = RetrofitClient.instance.uploadImages(
                    adId = adId.toRequestBody("text/plain".toMediaTypeOrNull()),
                    images = parts
                )
                // check throws IllegalStateException with the server's message, which saveChanges
                // catches and turns into Error.
                check(response.success) { response.error ?: "No fue posible subir las imagenes" }
                selectedImageUris = emptyList()
            }
        }

        if (selectedVideoUris.isNotEmpty()) {
            val parts = selectedVideoUris.mapNotNull { uri ->
                prepareMediaPart(context, uri, "videos[]", "video/*")
            }
            if (parts.isNotEmpty()) {
                val response = RetrofitClient.instance.uploadVideos(
                    adId = adId.toRequestBody("text/plain".toMediaTypeOrNull()),
                    videos = parts
                )
                check(response.success) { response.error ?: "No fue posible subir los videos" }
            }
        }
    }

    private suspend fun prepareMediaPart(
        context: Context,
        uri: Uri,
        partName: String,
        mimeType: String
    ): MultipartBody.Part? {
        // The copy runs on the IO dispatcher; a uri the resolver cannot open yields null and the
        // part is skipped.
        val file = withContext(Dispatchers.IO) { uriToFile(context, uri) } ?: return null
        // Registered here so the finally block in saveChanges deletes it.
        uploadCopies += file
        val requestFile = file.asRequestBody(mimeType.toMediaTypeOrNull())
        return MultipartBody.Part.createFormData(partName, file.name, requestFile)
    }

    // Copies the content behind the uri into the cache directory so it can be uploaded as a file
    private fun uriToFile(context: Context, uri: Uri): File? {
        val inputStream = context.contentResolver.openInputStream(uri) ?: return null
        // Keeps only the text after the last slash, so a segment like "images/photo.jpg" gives
        // "photo.jpg"; with no segment a timestamped name is used.
        val fileName = uri.lastPathSegment?.substringAfterLast('/') ?: "upload_${System.currentTimeMillis()}"
        // A cache file with the same name is overwritten.
        val file = File(context.cacheDir, fileName)
        file.outputStream().use { output -> inputStream.use { input -> input.copyTo(output) } }
        return file
    }

    /**
     * Only Success is reset, so an Error message stays until another action replaces it.
     */
    fun clearSuccessState() {
        if (uiState is EditAdUiState.Success) {
            uiState = EditAdUiState.Idle
        }
    }
}
