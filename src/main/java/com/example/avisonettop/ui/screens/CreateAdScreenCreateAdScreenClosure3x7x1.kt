package com.example.avisonettop.ui.screens

import com.example.avisonettop.data.model.LocationOption
import com.example.avisonettop.ui.viewmodel.CreateAdViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

internal class CreateAdScreenCreateAdScreenClosure3x7x1(
    receiver: Any
) : FunctionReferenceImpl(
    1, receiver, CreateAdViewModel::class.java, "onRegionSelected",
    "onRegionSelected(Lcom/example/avisonettop/data/model/LocationOption;)V", 0
), Function1<LocationOption, Unit> {
    override fun invoke(option: LocationOption) {
        (receiver as CreateAdViewModel).onRegionSelected(option)
    }
}
