/*
 * Wraps the view model's dismissUpdate call as a function object that takes no arguments.
 */
package com.example.avisonettop.ui.common

import com.example.avisonettop.ui.viewmodel.AppUpdateViewModel

internal class AppUpdateHostAppUpdateHostClosure5x1x1(
    private val viewModel: AppUpdateViewModel
) : () -> Unit {
    override fun invoke() = viewModel.dismissUpdate()
}
