/*
 * Deletes an existing video by matching its url. The first match goes to deleteVideo, and no match
 * does nothing.
 */
package com.example.avisonettop.ui.screens

import com.example.avisonettop.ui.viewmodel.EditAdViewModel

internal class EditAdScreenEditAdScreenClosure5x21x1(
    private val viewModel: EditAdViewModel,
) : (String) -> Unit {
    override fun invoke(videoUrl: String) {
        viewModel.existingVideos.firstOrNull { it.url == videoUrl }?.let(viewModel::deleteVideo)
    }
}
