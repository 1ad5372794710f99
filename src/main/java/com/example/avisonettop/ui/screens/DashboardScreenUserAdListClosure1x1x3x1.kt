/*
 * Binds one ad to a delete callback, giving a no-argument handler that reports which ad was
 * clicked.
 */
package com.example.avisonettop.ui.screens

import com.example.avisonettop.data.model.UserAd

internal class DashboardScreenUserAdListClosure1x1x3x1(
    private val onDeleteClick: (UserAd) -> Unit,
    private val ad: UserAd
) : () -> Unit {
    override fun invoke() {
        onDeleteClick(ad)
    }
}
