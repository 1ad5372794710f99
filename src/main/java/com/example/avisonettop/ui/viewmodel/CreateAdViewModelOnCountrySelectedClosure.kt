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
                levelType = "region",
                countryId = country.id,
            )
            if (response.success) {
                viewModel.setRegions(response.data)
            }
        } catch (_: Exception) {
        }
    }
}
