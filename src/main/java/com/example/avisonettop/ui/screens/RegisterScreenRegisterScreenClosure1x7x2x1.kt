package com.example.avisonettop.ui.screens

import com.example.avisonettop.data.model.LocationOption
import com.example.avisonettop.ui.viewmodel.RegisterViewModel

// Notifica el pais elegido.
internal class RegisterScreenRegisterScreenClosure1x7x2x1(
    private val viewModel: RegisterViewModel,
) : (LocationOption) -> Unit {
    override fun invoke(option: LocationOption) {
        viewModel.onCountrySelected(option)
    }
}
