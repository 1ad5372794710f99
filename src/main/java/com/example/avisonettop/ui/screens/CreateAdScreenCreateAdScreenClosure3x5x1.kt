package com.example.avisonettop.ui.screens

import com.example.avisonettop.data.model.Category
import com.example.avisonettop.ui.viewmodel.CreateAdViewModel
import kotlin.jvm.internal.Lambda

internal class CreateAdScreenCreateAdScreenClosure3x5x1(
    private val receiver: Any
) : Lambda<Unit>(2), Function2<Int, Category, Unit> {
    override fun invoke(index: Int, category: Category) {
        (receiver as CreateAdViewModel).onCategorySelected(index, category)
    }
}
