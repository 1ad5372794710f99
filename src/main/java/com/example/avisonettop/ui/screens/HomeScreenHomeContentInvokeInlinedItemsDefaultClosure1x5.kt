package com.example.avisonettop.ui.screens

// Default content type: every item gets the null type.
object HomeScreenHomeContentInvokeInlinedItemsDefaultClosure1x5 : Function1<Any?, Nothing?> {
    /**
     * Returns null for every item, so all items share one content type.
     */
    override operator fun invoke(item: Any?): Nothing? = null
}
