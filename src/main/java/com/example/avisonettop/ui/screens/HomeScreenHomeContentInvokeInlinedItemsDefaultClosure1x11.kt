package com.example.avisonettop.ui.screens

// Maps an item index to the content type of the item at that index.
class HomeScreenHomeContentInvokeInlinedItemsDefaultClosure1x11(
    private val contentType: Function1<Any?, Any?>,
    private val items: List<*>,
) : Function1<Int, Any?> {
    /**
     * An index outside the list throws IndexOutOfBoundsException before contentType is called.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
