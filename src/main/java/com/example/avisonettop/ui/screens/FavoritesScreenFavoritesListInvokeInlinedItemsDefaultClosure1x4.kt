/*
 * Composable item body for a lazy list that looks up the FavoriteAd at each index and draws it
 * with FavoriteItem. It passes the three callbacks on unchanged and does not use the
 * LazyItemScope.
 */
package com.example.avisonettop.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.example.avisonettop.data.model.FavoriteAd

class FavoritesScreenFavoritesListInvokeInlinedItemsDefaultClosure1x4(
    private val items: List<FavoriteAd>,
    private val onOpenAd: (Int) -> Unit,
    private val onMessageClick: (FavoriteAd) -> Unit,
    private val onUnlikeClick: (FavoriteAd) -> Unit
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // The index must be within items, or this lookup throws.
        val ad = items[index]
        FavoriteItem(ad, onOpenAd, onMessageClick, onUnlikeClick)
    }
}
