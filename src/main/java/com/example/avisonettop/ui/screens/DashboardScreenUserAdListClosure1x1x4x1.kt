/*
 * Binds one ad to a preview callback, giving a no-argument handler that reports which ad was
 * clicked.
 */
package com.example.avisonettop.ui.screens

import com.example.avisonettop.data.model.UserAd

internal class DashboardScreenUserAdListClosure1x1x4x1(
    private val onPreviewClick: (UserAd) -> Unit,
    private val ad: UserAd
) : () -> Unit {
    override fun invoke() {
        onPreviewClick(ad)
    }
}
