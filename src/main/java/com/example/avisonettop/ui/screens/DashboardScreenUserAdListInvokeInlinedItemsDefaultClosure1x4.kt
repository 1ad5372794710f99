/*
 * Produces the body of each lazy list row. The list passes a row index, which selects the ad. Four
 * click handlers bound to that ad are kept across recompositions and then handed to UserAdItem
 * along with the ad.
 */
package com.example.avisonettop.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.example.avisonettop.data.model.UserAd

// Item content of the user ad list: remembers one click callback per action and renders the ad row.
class DashboardScreenUserAdListInvokeInlinedItemsDefaultClosure1x4(
    private val ads: List<UserAd>,
    private val onEditClick: (Int) -> Unit,
    private val onPromoteClick: (UserAd) -> Unit,
    private val onDeleteClick: (UserAd) -> Unit,
    private val onPreviewClick: (UserAd) -> Unit
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope, index: Int) {
        // The index must lie within ads, or the lookup throws IndexOutOfBoundsException.
        val ad = ads[index]
        // Each remember is keyed on the ad and its callback, so a handler is rebuilt only when one
        // of them changes. For example, a different ad at index 3 gets fresh handlers, while an
        // unchanged ad keeps the same instances.
        UserAdItem(
            ad,
            remember(ad, onEditClick) { DashboardScreenUserAdListClosure1x1x1x1(ad, onEditClick) },
            remember(onPromoteClick, ad) { DashboardScreenUserAdListClosure1x1x2x1(onPromoteClick, ad) },
            remember(onDeleteClick, ad) { DashboardScreenUserAdListClosure1x1x3x1(onDeleteClick = onDeleteClick, ad = ad) },
            remember(onPreviewClick, ad) { DashboardScreenUserAdListClosure1x1x4x1(onPreviewClick = onPreviewClick, ad = ad) }
        )
    }
}
