/*
 * Works like the country closure one level down: it requests city-level options filtered by the
 * chosen region's id and replaces the view model's cities.
 */
package com.example.avisonettop.ui.viewmodel

import com.example.avisonettop.data.api.RetrofitClient
import com.example.avisonettop.data.model.LocationOption

import kotlinx.coroutines.CoroutineScope

// Loads the cities of the selected region into the view model.
internal class RegisterViewModelOnRegionSelectedClosure(
    private val option: LocationOption,
    private val model: RegisterViewModel,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val response = RetrofitClient.instance.getLocationOptions(level = "city", regionId = option.id)

        // The city list is only overwritten on success, so a failed response leaves the old cities
        // in place.
        if (response.success) {
            model.cities = response.data
        }
    }
}
