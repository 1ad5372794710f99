/*
 * Lazy-list item that passes the list of videos already on the ad to ExistingRemoteMediaSection
 * under the current-videos title. The removal callback may be null and is passed through
 * unchanged.
 */
package com.example.avisonettop.ui.common

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class AdFormContentAdFormContentClosure1x12(
    private val existingVideos: List<String>,
    private val onDeleteExistingVideo: ((String) -> Unit)?
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        ExistingRemoteMediaSection(
            title = "Videos actuales",
            items = existingVideos,
            removeLabel = "Eliminar",
            onRemove = onDeleteExistingVideo
        )
    }
}
