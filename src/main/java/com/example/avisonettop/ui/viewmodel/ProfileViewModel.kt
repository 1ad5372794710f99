/*
 * Backs a profile edit screen. It loads the user's profile and phone dial options from the
 * backend, holds every editable field as Compose state, and walks a four-level location chain
 * (country, region, city, district) in which each pick fetches the options for the next level. The
 * form is then validated and sent as a multipart update with an optional new image, and the
 * profile image can also be deleted. Every operation reports its outcome through the single
 * uiState. loadProfile has to succeed before saveProfile can pass its location and dial-code
 * checks.
 */
package com.example.avisonettop.ui.viewmodel

import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.avisonettop.data.api.RetrofitClient
import com.example.avisonettop.data.model.LocationOption
import com.example.avisonettop.data.model.PhoneDialOption
import com.example.avisonettop.data.model.UserProfile
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Compose observes each mutableStateOf-backed property, so every assignment made here recomposes
 * the screen. The coroutines run on viewModelScope's main dispatcher. Only uiState has a private
 * setter; the UI writes the form fields directly.
 */
class ProfileViewModel : ViewModel() {

    private val logTag = "ProfileViewModel"

    /**
     * Starts as Loading until the first loadProfile finishes. Each operation then moves it through
     * Loading, Saving, Idle, Success or Error.
     */
    var uiState by mutableStateOf<ProfileUiState>(ProfileUiState.Loading)
        private set

    var name by mutableStateOf("")
    var email by mutableStateOf("")
    var phone by mutableStateOf("")
    var address by mutableStateOf("")
    var description by mutableStateOf("")
    var userType by mutableStateOf("")
    var profileImageUrl by mutableStateOf<String?>(null)
    /**
     * A locally picked image that has not been uploaded yet. When it is non-null, saveProfile
     * attaches it. Every reload and every successful delete resets it to null.
     */
    var selectedImageUri by mutableStateOf<Uri?>(null)
    /**
     * Filled from the profile response, not from a separate request.
     */
    var phoneDialOptions by mutableStateOf<List<PhoneDialOption>>(emptyList())
    var selectedPhoneDialOption by mutableStateOf<PhoneDialOption?>(null)

    /**
     * Each location level pairs an option list with a selection. A selection can be set while its
     * list is empty, using the placeholder options built in loadLocationSelections.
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
     * saveProfile passes a successMessage so the reload ends in Success. With no argument it ends
     * in Idle. For example, loadProfile("Perfil actualizado correctamente") leaves Success with
     * that text.
     */
    fun loadProfile(successMessage: String? = null) {
        viewModelScope.launch {
            uiState = ProfileUiState.Loading
            try {
                Log.d(logTag, "loadProfile: requesting profile data")
                val response = RetrofitClient.instance.getProfile()
                val profile = response.profile
                Log.d(logTag, "loadProfile: response success=${response.success}, hasProfile=${profile != null}, phoneOptions=${response.phoneDialOptions.size}")
                // A response that reports success but carries no profile is also treated as a
                // failure. The fixed text is used when the backend sends no error.
                if (!response.success || profile == null) {
                    Log.e(logTag, "loadProfile: backend error=${response.error}")
                    uiState = ProfileUiState.Error(response.error ?: "No fue posible cargar el perfil")
                    return@launch
                }
                Log.d(logTag, "loadProfile: profile loaded id=${profile.idUser}, email=${profile.email}, country=${profile.idCountry}, region=${profile.idRegion}, city=${profile.idCity}, district=${profile.idDistrict}")

                phoneDialOptions = response.phoneDialOptions

                name = profile.name
                email = profile.email
                phone = profile.phone
                address = profile.address
                description = profile.description
                userType = profile.userType
                profileImageUrl = profile.profileImageUrl
                selectedImageUri = null
                // Picks the option whose dialCode equals the profile's countryCode. If none
                // matches, it falls back to the first option. It stays null only when the list is
                // empty.
                selectedPhoneDialOption = phoneDialOptions.firstOrNull { it.dialCode == profile.countryCode }
                    ?: phoneDialOptions.firstOrNull()

                // Runs before uiState leaves Loading, so the form first appears with its location
                // selections already resolved.
                loadLocationSelections(profile)

                Log.d(logTag, "loadProfile: final state nameLength=${name.length}, phoneLength=${phone.length}, selectedCountry=${selectedCountry?.id}, selectedRegion=${selectedRegion?.id}, selectedCity=${selectedCity?.id}, selectedDistrict=${selectedDistrict?.id}")
                uiState = successMessage?.let { ProfileUiState.Success(it) } ?: ProfileUiState.Idle
            } catch (e: Exception) {
                Log.e(logTag, "loadProfile: exception", e)
                uiState = ProfileUiState.Error(
                    e.toUserFriendlyMessage("No fue posible cargar el perfil")
                )
            }
        }
    }

    /**
     * Walks the hierarchy top-down, and each list must be fetched before its find runs. An id of 0
     * or below means unset: the next level is not fetched and the selection is null. A positive id
     * missing from the fetched list gets a placeholder built from the profile's stored name, so
     * the saved choice still shows and passes saveProfile's check. For example, idCountry=5 with a
     * blank locationCountryName gives LocationOption(5, "Pais").
     */
    private suspend fun loadLocationSelections(profile: UserProfile) {
        try {
            Log.d(logTag, "loadLocationSelections: requesting countries")
            val countriesResponse = RetrofitClient.instance.getLocationOptions("country")
            // When the call reports failure, countries keeps whatever list it held before.
            if (countriesResponse.success) {
                countries = countriesResponse.data
                Log.d(logTag, "loadLocationSelections: countries=${countries.size}")
            }
            selectedCountry = countries.find { it.id == profile.idCountry }
                ?: if (profile.idCountry > 0) LocationOption(profile.idCountry, profile.locationCountryName.ifBlank { "Pais" }) else null

            // Regions are fetched for the profile's stored country id, whether or not that id
            // matched a fetched option.
            if (profile.idCountry > 0) loadRegions(profile.idCountry)
            selectedRegion = regions.find { it.id == profile.idRegion }
                ?: if (profile.idRegion > 0) LocationOption(profile.idRegion, profile.regionName.ifBlank { "Region" }) else null

            if (profile.idRegion > 0) loadCities(profile.idRegion)
            selectedCity = cities.find { it.id == profile.idCity }
                ?: if (profile.idCity > 0) LocationOption(profile.idCity, profile.city.ifBlank { "Ciudad" }) else null

            if (profile.idCity > 0) loadDistricts(profile.idCity)
            selectedDistrict = districts.find { it.id == profile.idDistrict }
                ?: if (profile.idDistrict > 0) LocationOption(profile.idDistrict, profile.districtName.ifBlank { "Comuna" }) else null

            Log.d(logTag, "loadLocationSelections: resolved country=${selectedCountry?.name}, region=${selectedRegion?.name}, city=${selectedCity?.name}, district=${selectedDistrict?.name}")
        } catch (_: Exception) {
            Log.e(logTag, "loadLocationSelections: failed, using fallback values")
            selectedCountry = if (profile.idCountry > 0) LocationOption(profile.idCountry, profile.locationCountryName.ifBlank { "Pais" }) else null
            selectedRegion = if (profile.idRegion > 0) LocationOption(profile.idRegion, profile.regionName.ifBlank { "Region" }) else null
            selectedCity = if (profile.idCity > 0) LocationOption(profile.idCity, profile.city.ifBlank { "Ciudad" }) else null
            selectedDistrict = if (profile.idDistrict > 0) LocationOption(profile.idDistrict, profile.districtName.ifBlank { "Comuna" }) else null
        }
    }

    /**
     * Clears every lower level synchronously before the fetch, so a stale region, city or district
     * is never kept under the new country. saveProfile then refuses to save until all levels are
     * picked again. A failed fetch sets Error but keeps the new country selected.
     */
    fun onCountrySelected(option: LocationOption) {
        selectedCountry = option
        selectedRegion = null
        selectedCity = null
        selectedDistrict = null
        regions = emptyList()
        cities = emptyList()
        districts = emptyList()

        viewModelScope.launch {
            try {
                loadRegions(option.id)
            } catch (e: Exception) {
                uiState = ProfileUiState.Error(e.toUserFriendlyMessage("No fue posible cargar las ubicaciones"))
            }
        }
    }

    /**
     * Same pattern as onCountrySelected, one level lower: the city and district are cleared before
     * the city options are fetched.
     */
    fun onRegionSelected(option: LocationOption) {
        selectedRegion = option
        selectedCity = null
        selectedDistrict = null
        cities = emptyList()
        districts = emptyList()

        viewModelScope.launch {
            try {
                loadCities(option.id)
            } catch (e: Exception) {
                uiState = ProfileUiState.Error(e.toUserFriendlyMessage("No fue posible cargar las ubicaciones"))
            }
        }
    }

    /**
     * Only the district depends on the city, so only it is cleared before its options are fetched.
     */
    fun onCitySelected(option: LocationOption) {
        selectedCity = option
        selectedDistrict = null
        districts = emptyList()

        viewModelScope.launch {
            try {
                loadDistricts(option.id)
            } catch (e: Exception) {
                uiState = ProfileUiState.Error(e.toUserFriendlyMessage("No fue posible cargar las ubicaciones"))
            }
        }
    }

    /**
     * Shared by the initial load and the selection handlers. Exceptions propagate to the caller,
     * which decides the fallback. A response with success=false silently keeps the current list,
     * which is empty right after a handler has cleared it.
     */
    private suspend fun loadRegions(countryId: Int) {
        val response = RetrofitClient.instance.getLocationOptions(
            level = "region",
            countryId = countryId
        )
        if (response.success) {
            regions = response.data
        }
    }

    private suspend fun loadCities(regionId: Int) {
        val response = RetrofitClient.instance.getLocationOptions(
            level = "city",
            regionId = regionId
        )
        if (response.success) {
            cities = response.data
        }
    }

    private suspend fun loadDistricts(cityId: Int) {
        val response = RetrofitClient.instance.getLocationOptions(
            level = "district",
            cityId = cityId
        )
        if (response.success) {
            districts = response.data
        }
    }

    /**
     * Validates synchronously in this order: name, phone, full location, then dial code. The first
     * failing check sets Error and returns without any network call. Only digits count toward the
     * phone length: "+56 9 1234-567" has 10 digits and passes, while "123-4567" has 7 and fails.
     */
    fun saveProfile(context: Context) {
        if (name.isBlank()) {
            uiState = ProfileUiState.Error("El nombre es obligatorio")
            return
        }

        val phoneDigits = phone.filter { it.isDigit() }
        if (phoneDigits.length < 8) {
            uiState = ProfileUiState.Error("Ingresa un telefono valido")
            return
        }

        if (
            selectedCountry == null ||
            selectedRegion == null ||
            selectedCity == null ||
            selectedDistrict == null
        ) {
            uiState = ProfileUiState.Error("Debes seleccionar una ubicacion completa")
            return
        }

        if (selectedPhoneDialOption == null) {
            uiState = ProfileUiState.Error("Debes seleccionar un codigo telefonico")
            return
        }

        // The non-null assertions below rely on the checks above, which ran just before launch.
        viewModelScope.launch {
            uiState = ProfileUiState.Saving
            try {
                // Re-filtered so that only digits are sent, whatever spaces or dashes were typed.
                val normalizedPhone = phone.filter { it.isDigit() }
                Log.d(logTag, "saveProfile: name=${name.length}, phoneDigits=${normalizedPhone.length}, country=${selectedCountry?.id}, region=${selectedRegion?.id}, city=${selectedCity?.id}, district=${selectedDistrict?.id}, newImage=${selectedImageUri != null}")
                // The keys are the form field names sent to updateProfile, and each value is a
                // text/plain part. Ids are sent as decimal strings.
                val updateFields = mutableMapOf<String, RequestBody>(
                    "name" to name.toPlainBody(),
                    "phone" to normalizedPhone.toPlainBody(),
                    "country_code" to selectedPhoneDialOption!!.dialCode.toPlainBody(),
                    "id_country" to selectedCountry!!.id.toString().toPlainBody(),
                    "id_region" to selectedRegion!!.id.toString().toPlainBody(),
                    "id_city" to selectedCity!!.id.toString().toPlainBody(),
                    "id_district" to selectedDistrict!!.id.toString().toPlainBody(),
                    "address" to address.toPlainBody(),
                    "description" to description.toPlainBody()
                )

                // Copying the image is file I/O, so it runs on Dispatchers.IO. If the URI cannot
                // be opened, imagePart is null and the profile is updated without an image.
                val imagePart = selectedImageUri?.let { uri -> withContext(Dispatchers.IO) { buildImagePart(context, uri) } }
                val response = RetrofitClient.instance.updateProfile(updateFields, imagePart)

                Log.d(logTag, "saveProfile: response success=${response.success}, error=${response.error}")

                // On success, a full reload refreshes every field, including the new
                // profileImageUrl, and clears selectedImageUri.
                if (response.success) {
                    loadProfile("Perfil actualizado correctamente")
                } else {
                    uiState = ProfileUiState.Error(
                        response.error ?: "No fue posible actualizar el perfil"
                    )
                }
            } catch (e: Exception) {
                uiState = ProfileUiState.Error(
                    e.toUserFriendlyMessage(
                        "No fue posible actualizar el perfil"
                    )
                )
            }
        }
    }

    /**
     * Does not switch uiState to Loading. On success it clears both the server image URL and any
     * pending local pick, so no image remains to upload.
     */
    fun deleteProfileImage() {
        viewModelScope.launch {
            try {
                Log.d(logTag, "deleteProfileImage: requesting delete")
                val response = RetrofitClient.instance.deleteProfileImage()
                Log.d(logTag, "deleteProfileImage: response success=${response.success}, error=${response.error}")
                if (response.success) {
                    profileImageUrl = null
                    selectedImageUri = null
                    uiState = ProfileUiState.Success("Imagen eliminada correctamente")
                } else {
                    uiState = ProfileUiState.Error(
                        response.error ?: "No se pudo eliminar la imagen"
                    )
                }
            } catch (e: Exception) {
                uiState = ProfileUiState.Error(
                    e.toUserFriendlyMessage(
                        "No se pudo eliminar la imagen"
                    )
                )
            }
        }
    }

    /**
     * Only Error and Success return to Idle. Loading and Saving are left alone, so dismissing a
     * message cannot hide an operation that is still running.
     */
    fun clearFeedback() {
        if (uiState is ProfileUiState.Error || uiState is ProfileUiState.Success) {
            uiState = ProfileUiState.Idle
        }
    }

    private fun buildImagePart(context: Context, uri: Uri): MultipartBody.Part? {
        val file = uriToFile(context, uri) ?: return null
        val mediaType = "image/*".toMediaTypeOrNull()
        val requestFile = file.asRequestBody(mediaType)
        return MultipartBody.Part.createFormData("image", file.name, requestFile)
    }

    // Copies the picked content into the cache directory so it can be uploaded as a file
    private fun uriToFile(context: Context, uri: Uri): File? {
        // A null stream from the resolver ends the copy before any file is created.
        val inputStream = context.contentResolver.openInputStream(uri) ?: return null
        // The file name is whatever follows the last '/' of the last path segment. The timestamped
        // name, such as "profile_<millis>.jpg", is used only when the URI has no path segment.
        val fileName = uri.lastPathSegment?.substringAfterLast('/') ?: "profile_${System.currentTimeMillis()}.jpg"
        val file = File(context.cacheDir, fileName)

        // use closes both streams even if copyTo throws. Such an exception propagates to
        // saveProfile's catch.
        FileOutputStream(file).use { output ->
            inputStream.use { input ->
                input.copyTo(output)
            }
        }

        return file
    }
}

/**
 * Wraps a string as a text/plain request body. It is used for every non-file field of the
 * multipart update.
 */
private fun String.toPlainBody(): RequestBody = toRequestBody("text/plain".toMediaTypeOrNull())
