/*
 * Deletes an existing image by matching its full URL. The first match goes to deleteImage, and no
 * match does nothing.
 */
package com.example.avisonettop.ui.screens

import com.example.avisonettop.ui.viewmodel.EditAdViewModel

internal class EditAdScreenEditAdScreenClosure5x20x1(
    private val viewModel: EditAdViewModel,
) : (String) -> Unit {
    override fun invoke(imageUrl: String) {
        viewModel.existingImages.firstOrNull { it.full == imageUrl }?.let(viewModel::deleteImage)
    }
}
