/*
 * Removes one video from the view model's selected videos.
 */
package com.example.avisonettop.ui.screens

import android.net.Uri
import com.example.avisonettop.ui.viewmodel.CreateAdViewModel

internal class CreateAdScreenCreateAdScreenClosure3x12x1(
    private val viewModel: CreateAdViewModel
) : (Uri) -> Unit {
    override fun invoke(uri: Uri) {
        // minus returns a new collection, so this replaces the property rather than changing it in
        // place; an absent uri leaves the same contents.
        viewModel.selectedVideoUris = viewModel.selectedVideoUris - uri
    }
}
