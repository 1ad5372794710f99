/*
 * Draws the home ad at a list index and passes that ad to onAdClick when tapped.
 */
package com.example.avisonettop.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.example.avisonettop.data.model.HomeAd

/**
 * Fails if index is outside items or its entry is not a HomeAd.
 */
fun HomeScreenHomeContentInvokeInlinedItemsDefaultClosure1x16(
    items: List<*>,
    onAdClick: Function1<HomeAd, Unit>,
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val item = items[index] as HomeAd
    HomeAdItem(item) { onAdClick(item) }
}
