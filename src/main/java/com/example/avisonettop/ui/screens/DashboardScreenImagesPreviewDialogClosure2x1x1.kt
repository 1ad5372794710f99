/*
 * Fills a lazy row with one square image tile for each URL in images. Each tile is 220 by 220 dp
 * and loaded asynchronously through Coil's AsyncImage. The image is cropped to fill the square,
 * and the tile is clipped to 14 dp rounded corners.
 */
package com.example.avisonettop.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp

import coil.compose.AsyncImage

internal class DashboardScreenImagesPreviewDialogClosure2x1x1(
    private val images: List<String>,
) : (LazyListScope) -> Unit {
    /**
     * Only registers item content with the row's LazyListScope; Compose composes each tile lazily
     * as it comes into view.
     */
    override fun invoke(lazyRowScope: LazyListScope) {
        // Emits one entry per URL in list order. An empty list yields no tiles. Duplicate URLs
        // each get their own tile, since no key is supplied. The surfaceVariant background shows
        // through while an image has not drawn.
        lazyRowScope.items(images) { url ->
            AsyncImage(
                model = url,
                contentDescription = "Vista previa de imagen",
                modifier = Modifier
                    .width(220.dp)
                    .height(220.dp)
                    .clip(RoundedCornerShape(14.dp))
                    .background(MaterialTheme.colorScheme.surfaceVariant),
                contentScale = ContentScale.Crop,
            )
        }
    }
}
