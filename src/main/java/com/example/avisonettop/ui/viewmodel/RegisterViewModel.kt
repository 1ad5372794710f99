/*
 * Holds a registration form as Compose state, loads a four-level location hierarchy (country,
 * region, city and district) from the remote API, and submits the finished form. Choosing a level
 * clears every level below it and requests the options for the next level. A result is dropped if
 * the selection changed while the request was running. Validation errors, network errors, loading
 * and success are all reported through uiState, which clearFeedback resets to Idle.
 */
package com.example.avisonettop.ui.viewmodel

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.avisonettop.data.api.RetrofitClient
import com.example.avisonettop.data.model.LocationOption
import com.example.avisonettop.data.model.PhoneDialOption
import kotlinx.coroutines.launch

class RegisterViewModel : ViewModel() {
    /**
     * Only this class can write uiState, and the UI observes it to show errors, progress or the
     * success message.
     */
    var uiState by mutableStateOf<RegisterUiState>(RegisterUiState.Idle)
        private set

    var name by mutableStateOf("")
    var email by mutableStateOf("")
    var birthdate by mutableStateOf("")
    var phone by mutableStateOf("")
    /**
     * This default is sent unchanged as user_type unless the UI assigns another value.
     */
    var userType by mutableStateOf("person")
    var acceptTerms by mutableStateOf(false)
    var dataTruth by mutableStateOf(false)
    var phoneDialOptions by mutableStateOf(
        listOf(
            PhoneDialOption("CL", "Chile", "+56"),
            PhoneDialOption("AR", "Argentina", "+54"),
            PhoneDialOption("PE", "Peru", "+51"),
            PhoneDialOption("CO", "Colombia", "+57"),
            PhoneDialOption("BR", "Brasil", "+55"),
            PhoneDialOption("MX", "Mexico", "+52"),
            PhoneDialOption("US", "Estados Unidos", "+1"),
        )
    )
    /**
     * Defaults to the first entry, the "+56" option. Its dialCode is sent as country_code,
     * separately from the phone digits.
     */
    var selectedPhoneDialOption by mutableStateOf(phoneDialOptions.first())

    var countries by mutableStateOf<List<LocationOption>>(emptyList())
    var selectedCountry by mutableStateOf<LocationOption?>(null)
    var regions by mutableStateOf<List<LocationOption>>(emptyList())
    var selectedRegion by mutableStateOf<LocationOption?>(null)
    var cities by mutableStateOf<List<LocationOption>>(emptyList())
    var selectedCity by mutableStateOf<LocationOption?>(null)
    var districts by mutableStateOf<List<LocationOption>>(emptyList())
    var selectedDistrict by mutableStateOf<LocationOption?>(null)

    /**
     * Countries are requested as soon as the view model is created, so the first dropdown can fill
     * while the form is on screen.
     */
    init {
        loadCountries()
    }

    fun loadCountries() {
        viewModelScope.launch {
            // runCatching routes any thrown exception to onFailure. A response with success false
            // leaves countries unchanged and sets no error.
            runCatching {
                RetrofitClient.instance.getLocationOptions(level = "country")
            }.onSuccess { response ->
                if (response.success) countries = response.data
            }.onFailure { error ->
                uiState = RegisterUiState.Error(error.message ?: "No fue posible cargar las ubicaciones")
            }
        }
    }

    fun onCountrySelected(option: LocationOption) {
        // Lower selections and lists are cleared before the request, so a region, city or district
        // from the previous country cannot stay paired with the new one.
        selectedCountry = option
        selectedRegion = null
        selectedCity = null
        selectedDistrict = null
        regions = emptyList()
        cities = emptyList()
        districts = emptyList()
        // The check selectedCountry == option drops late responses. If the user picks country A
        // and then country B, and A's regions arrive last, they are ignored.
        viewModelScope.launch {
            runCatching {
                RetrofitClient.instance.getLocationOptions(level = "region", countryId = option.id)
            }.onSuccess { response ->
                if (response.success && selectedCountry == option) regions = response.data
            }.onFailure { error ->
                uiState = RegisterUiState.Error(error.message ?: "No fue posible cargar las ubicaciones")
            }
        }
    }

    /**
     * Same pattern one level down. The country stays as it is, and only the city and district
     * levels are reset.
     */
    fun onRegionSelected(option: LocationOption) {
        selectedRegion = option
        selectedCity = null
        selectedDistrict = null
        cities = emptyList()
        districts = emptyList()
        viewModelScope.launch {
            runCatching {
                RetrofitClient.instance.getLocationOptions(level = "city", regionId = option.id)
            }.onSuccess { response ->
                if (response.success && selectedRegion == option) cities = response.data
            }.onFailure { error ->
                uiState = RegisterUiState.Error(error.message ?: "No fue posible cargar las ubicaciones")
            }
        }
    }

    /**
     * Only the district level below a city needs resetting before its options load.
     */
    fun onCitySelected(option: LocationOption) {
        selectedCity = option
        selectedDistrict = null
        districts = emptyList()
        viewModelScope.launch {
            runCatching {
                RetrofitClient.instance.getLocationOptions(level = "district", cityId = option.id)
            }.onSuccess { response ->
                if (response.success && selectedCity == option) districts = response.data
            }.onFailure { error ->
                uiState = RegisterUiState.Error(error.message ?: "No fue posible cargar las ubicaciones")
            }
        }
    }

    /**
     * District is the deepest level, so nothing is cleared and nothing is requested.
     */
    fun onDistrictSelected(option: LocationOption) {
        selectedDistrict = option
    }

    /**
     * The checks run in order. The first one that fails sets its own error message and returns
     * before any network call.
     */
    fun register() {
        if (name.isBlank() || email.isBlank() || birthdate.isBlank()) {
            uiState = RegisterUiState.Error("Completa nombre, correo y fecha de nacimiento")
            return
        }
        // Only digits are counted, so "9 1234 567" gives 8 digits and passes, while "1234-567"
        // gives 7 and is rejected.
        if (phone.filter { it.isDigit() }.length < 8) {
            uiState = RegisterUiState.Error("Debes ingresar un telefono valido")
            return
        }
        if (!acceptTerms || !dataTruth) {
            uiState = RegisterUiState.Error("Debes aceptar las condiciones del registro")
            return
        }
        // This check is what makes the !! dereferences in the payload below hold at the moment the
        // payload is built.
        if (selectedCountry == null || selectedRegion == null || selectedCity == null || selectedDistrict == null) {
            uiState = RegisterUiState.Error("Debes seleccionar una ubicacion completa")
            return
        }

        viewModelScope.launch {
            // Loading is set inside the coroutine, just before the request is sent.
            uiState = RegisterUiState.Loading
            try {
                // Every value is a string. The consent flags are sent as "1" because the checks
                // above already required both to be true.
                val payload = mapOf(
                    "name" to name.trim(),
                    "email" to email.trim(),
                    "birthdate" to birthdate.trim(),
                    "user_type" to userType,
                    "phone" to phone.filter { it.isDigit() },
                    "country_code" to selectedPhoneDialOption.dialCode,
                    "id_country" to selectedCountry!!.id.toString(),
                    "id_region" to selectedRegion!!.id.toString(),
                    "id_city" to selectedCity!!.id.toString(),
                    "id_district" to selectedDistrict!!.id.toString(),
                    "accept_terms" to "1",
                    "data_truth" to "1",
                )
                val response = RetrofitClient.instance.register(payload)
                // When the server reports failure, its own error text is shown, and the generic
                // message is used only when that text is null.
                uiState = if (response.success) {
                    RegisterUiState.Success("Cuenta creada. Revisa tu correo para activarla.")
                } else {
                    RegisterUiState.Error(response.error ?: "No se pudo crear la cuenta")
                }
            } catch (error: Exception) {
                // Network and parsing exceptions end here. Their message is shown, or the fallback
                // text if the message is null.
                uiState = RegisterUiState.Error(error.message ?: "No se pudo crear la cuenta")
            }
        }
    }

    fun clearFeedback() {
        // Loading is left untouched, so dismissing feedback cannot hide a request that is still
        // running.
        if (uiState is RegisterUiState.Error || uiState is RegisterUiState.Success) {
            uiState = RegisterUiState.Idle
        }
    }
}
