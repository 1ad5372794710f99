package com.example.avisonettop.ui.common

// Maps a lazy-list index to the key of the item at that index.
class AdFormComponentsStringSelectionDialogInvokeInlinedItemsDefaultClosure1x1x1x1x2(
    private val key: (String) -> Any,
    private val items: List<String>,
) : (Int) -> Any {
    /**
     * index must lie within items; an out-of-range index throws.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
