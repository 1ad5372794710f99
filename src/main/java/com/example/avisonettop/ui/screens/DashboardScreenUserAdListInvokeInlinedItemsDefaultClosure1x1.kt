package com.example.avisonettop.ui.screens

// Default content type for the user ad list: every item has none.
object DashboardScreenUserAdListInvokeInlinedItemsDefaultClosure1x1 : (Any?) -> Nothing? {
    /**
     * Null for every item, so all ads share one content type.
     */
    override fun invoke(item: Any?): Nothing? = null
}
