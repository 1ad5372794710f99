package com.example.avisonettop.ui.screens

object FavoritesScreenFavoritesListInvokeInlinedItemsDefaultClosure1x1 : (Any?) -> Void? {
    override fun invoke(item: Any?): Void? = null
}
