/*
 * A selection callback for one service option. When invoked, it writes that service's idService
 * into viewModel.selectedServiceId, replacing any earlier choice.
 */
package com.example.avisonettop.ui.screens

import com.example.avisonettop.data.model.ServiceItem
import com.example.avisonettop.ui.viewmodel.DashboardViewModel

internal class DashboardScreenPromotionDialogClosure4x1x1x1x1x1(
    private val viewModel: DashboardViewModel,
    private val service: ServiceItem,
) : () -> Unit {
    override fun invoke() { viewModel.selectedServiceId = service.idService }
}
