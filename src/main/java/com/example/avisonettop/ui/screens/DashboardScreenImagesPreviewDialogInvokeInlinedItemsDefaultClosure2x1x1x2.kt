/*
 * Turns a per-element key function into an index-based one. invoke(i) returns key(items[i]), so an
 * out-of-range index throws.
 */
package com.example.avisonettop.ui.screens

class DashboardScreenImagesPreviewDialogInvokeInlinedItemsDefaultClosure2x1x1x2(
    private val key: (Any?) -> Any,
    private val items: List<*>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
