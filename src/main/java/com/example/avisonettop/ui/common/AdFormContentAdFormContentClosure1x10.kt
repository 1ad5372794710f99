/*
 * Lazy-list item that previews the images picked on the device as a horizontal strip of
 * thumbnails, each with a close button in its top-end corner. The URI list and the removal
 * callback come from the caller. This item only reads the list and reports which URI to drop, so
 * the strip changes only after the caller supplies a new list.
 */
package com.example.avisonettop.ui.common

import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage

internal class AdFormContentAdFormContentClosure1x10(
    private val selectedImageUris: List<Uri>,
    private val onRemoveImage: (Uri) -> Unit
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        // With no images picked, the item emits nothing, so no empty row takes up space.
        if (selectedImageUris.isEmpty()) return
        LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // One box per URI. The image and the button are stacked inside it, so the button sits
            // over the thumbnail.
            items(selectedImageUris) { uri ->
                Box {
                    // Coil loads the URI asynchronously. The 96 dp square is crop-scaled and
                    // clipped to 8 dp rounded corners.
                    AsyncImage(
                        model = uri,
                        contentDescription = null,
                        modifier = Modifier
                            .size(96.dp)
                            .clip(RoundedCornerShape(8.dp)),
                        contentScale = ContentScale.Crop
                    )
                    // The lambda captures this row's uri, so the callback receives exactly the
                    // thumbnail whose button was pressed.
                    IconButton(onClick = { onRemoveImage(uri) }, modifier = Modifier.align(Alignment.TopEnd)) {
                        Icon(Icons.Default.Close, contentDescription = "Eliminar")
                    }
                }
            }
        }
    }
}
