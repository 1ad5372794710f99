/*
 * Removes one picked image by assigning selectedImageUris a new collection without that Uri. If
 * the Uri is absent, the contents stay the same.
 */
package com.example.avisonettop.ui.screens

import android.net.Uri
import com.example.avisonettop.ui.viewmodel.EditAdViewModel

internal class EditAdScreenEditAdScreenClosure5x12x1(
    private val viewModel: EditAdViewModel,
) : (Uri) -> Unit {
    override fun invoke(value: Uri) {
        viewModel.selectedImageUris = viewModel.selectedImageUris - value
    }
}
