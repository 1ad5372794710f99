/*
 * Coroutine body launched by onCountrySelected: it fetches region options for the chosen country
 * and stores them in the view model's regions list.
 */
package com.example.avisonettop.ui.viewmodel

import com.example.avisonettop.data.api.RetrofitClient
import com.example.avisonettop.data.model.LocationOption
import kotlinx.coroutines.CoroutineScope

internal class CreateAdViewModelOnCountrySelectedClosure(
    private val country: LocationOption,
    private val viewModel: CreateAdViewModel,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val response = RetrofitClient.instance.getLocationOptions(
                level = "region",
                countryId = country.id,
            )
            // On an unsuccessful response, regions stay as onCountrySelected left them, empty, and
            // no error is set.
            if (response.success) {
                viewModel.regions = response.data
            }
        } catch (e: Exception) {
            viewModel.uiState = CreateAdUiState.Error(e.message ?: "No fue posible cargar las ubicaciones")
        }
    }
}
