/*
 * Maps an index to key(items[index]), and an index outside items throws IndexOutOfBoundsException.
 */
package com.example.avisonettop.ui.screens

class FavoritesScreenFavoritesListInvokeInlinedItemsDefaultClosure1x2(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
