package com.example.avisonettop.ui.screens

// Maps an item index to the key of the item at that index.
class HomeScreenHomeContentInvokeInlinedItemsDefaultClosure1x2(
    private val key: Function1<Any?, Any?>,
    private val items: List<*>,
) : Function1<Int, Any?> {
    /**
     * An index outside the list throws IndexOutOfBoundsException before key is called.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
