/*
 * An edit-click callback that parses ad.id as an Int before calling onEditClick. A null or
 * non-numeric id, such as "abc", is passed as 0.
 */
package com.example.avisonettop.ui.screens

import com.example.avisonettop.data.model.UserAd

internal class DashboardScreenUserAdListClosure1x1x1x1(
    private val ad: UserAd,
    private val onEditClick: (Int) -> Unit,
) : () -> Unit {
    override fun invoke() = onEditClick(ad.id?.toIntOrNull() ?: 0)
}
