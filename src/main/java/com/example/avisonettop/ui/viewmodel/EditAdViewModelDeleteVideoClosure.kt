/*
 * Coroutine body for EditAdViewModel.deleteVideo: deletes one video by id, then reloads the
 * model's stored media.
 */
package com.example.avisonettop.ui.viewmodel

import com.example.avisonettop.data.api.RetrofitClient
import com.example.avisonettop.data.model.ManagedAdVideo
import kotlinx.coroutines.CoroutineScope

internal class EditAdViewModelDeleteVideoClosure(
    private val video: ManagedAdVideo,
    private val model: EditAdViewModel,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            // Any failure, in either the delete or the reload, is swallowed.
            RetrofitClient.instance.deleteAdVideo(mapOf("id_video" to video.idVideo.toString()))
            model.loadExistingMedia()
        } catch (_: Exception) {
            // Failures are ignored; the media list is left unchanged.
        }
    }
}
