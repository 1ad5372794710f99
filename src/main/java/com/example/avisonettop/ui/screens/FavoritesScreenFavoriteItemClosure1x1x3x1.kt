/*
 * Click handler bound to one favorite that hands that FavoriteAd to onUnlikeClick when invoked.
 */
package com.example.avisonettop.ui.screens

import com.example.avisonettop.data.model.FavoriteAd

internal class FavoritesScreenFavoriteItemClosure1x1x3x1(
    private val onUnlikeClick: (FavoriteAd) -> Unit,
    private val ad: FavoriteAd
) : () -> Unit {
    override fun invoke() {
        onUnlikeClick(ad)
    }
}
