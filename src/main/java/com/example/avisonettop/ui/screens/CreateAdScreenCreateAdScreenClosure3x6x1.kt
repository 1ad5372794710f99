package com.example.avisonettop.ui.screens

import com.example.avisonettop.data.model.LocationOption
import com.example.avisonettop.ui.viewmodel.CreateAdViewModel
import kotlin.jvm.internal.Lambda

internal class CreateAdScreenCreateAdScreenClosure3x6x1(
    private val receiver: Any
) : Lambda<Unit>(1), Function1<LocationOption, Unit> {
    override fun invoke(option: LocationOption) {
        (receiver as CreateAdViewModel).onCountrySelected(option)
    }
}
