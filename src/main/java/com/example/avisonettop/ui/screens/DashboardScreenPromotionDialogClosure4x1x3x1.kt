/*
 * A text-change callback that copies each new email string into viewModel.flowPaymentEmail, with
 * no trimming or validation.
 */
package com.example.avisonettop.ui.screens

import com.example.avisonettop.ui.viewmodel.DashboardViewModel

internal class DashboardScreenPromotionDialogClosure4x1x3x1(
    private val viewModel: DashboardViewModel,
) : (String) -> Unit {
    override fun invoke(email: String) { viewModel.flowPaymentEmail = email }
}
