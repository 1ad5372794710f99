/*
 * A selection callback that sets viewModel.selectedPaymentMethod to the literal "flow". Whichever
 * payment option was clicked last holds the field.
 */
package com.example.avisonettop.ui.screens

import com.example.avisonettop.ui.viewmodel.DashboardViewModel

internal class DashboardScreenPromotionDialogClosure4x1x2x1x1(
    private val viewModel: DashboardViewModel,
) : () -> Unit {
    override fun invoke() { viewModel.selectedPaymentMethod = "flow" }
}
