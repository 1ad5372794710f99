package com.example.avisonettop.ui.screens

import com.example.avisonettop.data.model.UserAd

// Maps a list index to the content type of the ad at that position.
class DashboardScreenUserAdListInvokeInlinedItemsDefaultClosure1x3(
    private val contentType: (Any) -> Any?,
    private val items: List<UserAd>
) : (Int) -> Any? {
    /**
     * Index must lie within items; a null result means no specific type.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
