package com.example.avisonettop.ui.screens

import com.example.avisonettop.data.model.LocationOption

// Muestra el nombre de un pais.
internal object RegisterScreenRegisterScreenClosure1x7x1 : (LocationOption) -> String {
    override fun invoke(option: LocationOption): String = option.name
}
