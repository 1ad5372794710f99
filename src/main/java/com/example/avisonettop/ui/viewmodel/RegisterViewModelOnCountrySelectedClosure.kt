/*
 * A suspend function object, called with a coroutine scope, that asks the API for region-level
 * location options filtered by the chosen country's id and stores them on the view model.
 */
package com.example.avisonettop.ui.viewmodel

import com.example.avisonettop.data.api.RetrofitClient
import com.example.avisonettop.data.model.LocationOption

import kotlinx.coroutines.CoroutineScope

// Loads the regions of the selected country into the view model.
internal class RegisterViewModelOnCountrySelectedClosure(
    private val option: LocationOption,
    private val model: RegisterViewModel,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val response = RetrofitClient.instance.getLocationOptions(level = "region", countryId = option.id)

        // On an unsuccessful response the previous regions stay; exceptions from the call
        // propagate to whoever runs this closure.
        if (response.success) {
            model.regions = response.data
        }
    }
}
