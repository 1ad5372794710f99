/*
 * Fills a lazy row with one item per related ad. Selecting an item loads that ad's details through
 * the view model and scrolls the page back to the top.
 */
package com.example.avisonettop.ui.screens

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import com.example.avisonettop.data.model.Ad
import com.example.avisonettop.ui.viewmodel.AdDetailViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class AdDetailScreenAdDetailScreenClosure6x1x2x2x10(
    private val ad: Ad,
    private val viewModel: AdDetailViewModel,
    private val scope: CoroutineScope,
    private val scrollState: ScrollState
) : (LazyListScope) -> Unit {
    override fun invoke(lazyRowScope: LazyListScope) {
        // A null related list gives an empty row instead of an error.
        lazyRowScope.items(ad.related.orEmpty()) { relatedAd ->
            RelatedAdItem(relatedAd) { 
                // Tapping an item with a null id does nothing.
                relatedAd.id?.let { 
                    id -> viewModel.getAdDetail(id)
                    // scrollTo suspends, so it runs in the held scope.
                    scope.launch { scrollState.scrollTo(0) }
                }
            }
        }
    }
}
