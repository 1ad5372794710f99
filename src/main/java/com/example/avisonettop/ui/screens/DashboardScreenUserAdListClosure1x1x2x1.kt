/*
 * A promote-click callback that hands the whole captured ad to onPromoteClick when invoked.
 */
package com.example.avisonettop.ui.screens

import com.example.avisonettop.data.model.UserAd

internal class DashboardScreenUserAdListClosure1x1x2x1(
    private val onPromoteClick: (UserAd) -> Unit,
    private val ad: UserAd,
) : () -> Unit {
    override fun invoke() = onPromoteClick(ad)
}
