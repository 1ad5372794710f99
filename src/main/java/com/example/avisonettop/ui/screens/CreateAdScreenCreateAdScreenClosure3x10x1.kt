package com.example.avisonettop.ui.screens

import com.example.avisonettop.ui.viewmodel.CreateAdViewModel
import kotlin.jvm.internal.Lambda

internal class CreateAdScreenCreateAdScreenClosure3x10x1(
    private val viewModel: CreateAdViewModel
) : Lambda<Unit>(1), Function1<String, Unit> {
    override fun invoke(value: String) {
        viewModel.address = value
    }
}
