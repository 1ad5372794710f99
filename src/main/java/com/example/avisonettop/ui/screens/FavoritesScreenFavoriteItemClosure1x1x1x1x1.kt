/*
 * Opens the ad through onOpenAd, and a null adId makes the click do nothing.
 */
package com.example.avisonettop.ui.screens

internal class FavoritesScreenFavoriteItemClosure1x1x1x1x1(
    private val adId: Int?,
    private val onOpenAd: (Int) -> Unit
) : () -> Unit {
    override fun invoke() {
        adId?.let(onOpenAd)
    }
}
