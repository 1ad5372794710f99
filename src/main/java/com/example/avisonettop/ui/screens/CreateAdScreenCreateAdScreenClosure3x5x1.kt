package com.example.avisonettop.ui.screens

import com.example.avisonettop.data.model.Category
import com.example.avisonettop.ui.viewmodel.CreateAdViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

internal class CreateAdScreenCreateAdScreenClosure3x5x1(
    receiver: Any
) : FunctionReferenceImpl(
    2, receiver, CreateAdViewModel::class.java, "onCategorySelected",
    "onCategorySelected(ILcom/example/avisonettop/data/model/Category;)V", 0
), Function2<Int, Category, Unit> {
    override fun invoke(index: Int, category: Category) {
        (receiver as CreateAdViewModel).onCategorySelected(index, category)
    }
}
