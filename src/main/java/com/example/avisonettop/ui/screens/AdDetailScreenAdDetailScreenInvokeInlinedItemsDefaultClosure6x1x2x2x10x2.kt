/*
 * Turns a list index into the key that the supplied function gives for the item there.
 */
package com.example.avisonettop.ui.screens

class AdDetailScreenAdDetailScreenInvokeInlinedItemsDefaultClosure6x1x2x2x10x2(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
