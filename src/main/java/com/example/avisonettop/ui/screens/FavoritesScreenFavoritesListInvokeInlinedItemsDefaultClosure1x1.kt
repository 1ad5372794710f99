/*
 * Stateless singleton that maps any item, null included, to null.
 */
package com.example.avisonettop.ui.screens

object FavoritesScreenFavoritesListInvokeInlinedItemsDefaultClosure1x1 : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
