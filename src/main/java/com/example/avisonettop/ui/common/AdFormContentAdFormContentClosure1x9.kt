/*
 * Lazy-list item that passes the list of images already on the ad to ExistingRemoteMediaSection
 * under the current-images title. A null removal callback is passed through unchanged.
 */
package com.example.avisonettop.ui.common

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class AdFormContentAdFormContentClosure1x9(
    private val existingImages: List<String>,
    private val onDeleteExistingImage: ((String) -> Unit)?
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        ExistingRemoteMediaSection(
            title = "Imagenes actuales",
            items = existingImages,
            removeLabel = "Eliminar",
            onRemove = onDeleteExistingImage
        )
    }
}
