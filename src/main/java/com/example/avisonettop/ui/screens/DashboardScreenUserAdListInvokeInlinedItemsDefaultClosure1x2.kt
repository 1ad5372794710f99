package com.example.avisonettop.ui.screens

import com.example.avisonettop.data.model.UserAd

// Maps a list index to the key of the ad at that position.
class DashboardScreenUserAdListInvokeInlinedItemsDefaultClosure1x2(
    private val key: (Any) -> Any,
    private val items: List<UserAd>
) : (Int) -> Any {
    /**
     * Index must lie within items; keys must stay unique across ads.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
