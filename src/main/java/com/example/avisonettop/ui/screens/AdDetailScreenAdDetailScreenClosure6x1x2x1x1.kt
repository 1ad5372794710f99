/*
 * Pager page content that loads the image URL at the current page index asynchronously and crops
 * it to fill the whole page.
 */
package com.example.avisonettop.ui.screens

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import coil.compose.AsyncImage

internal class AdDetailScreenAdDetailScreenClosure6x1x2x1x1(
    private val images: List<String>
) : @Composable (PagerScope, Int) -> Unit {
    @Composable
    override fun invoke(pagerScope: PagerScope, page: Int) {
        // The pager must report no more pages than images holds, because an index past the end
        // throws.
        AsyncImage(
            model = images[page],
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )
    }
}
