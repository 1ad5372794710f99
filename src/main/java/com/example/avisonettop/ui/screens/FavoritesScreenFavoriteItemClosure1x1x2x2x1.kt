/*
 * Click handler bound to one favorite that passes the whole FavoriteAd, not just its id, to
 * onMessageClick.
 */
package com.example.avisonettop.ui.screens

import com.example.avisonettop.data.model.FavoriteAd

internal class FavoritesScreenFavoriteItemClosure1x1x2x2x1(
    private val onMessageClick: (FavoriteAd) -> Unit,
    private val ad: FavoriteAd
) : () -> Unit {
    override fun invoke() {
        onMessageClick(ad)
    }
}
