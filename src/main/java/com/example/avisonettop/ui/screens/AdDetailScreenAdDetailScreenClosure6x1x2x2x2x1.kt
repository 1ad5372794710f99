/*
 * Click action that calls the view model's toggleLike and holds no state of its own.
 */
package com.example.avisonettop.ui.screens

import com.example.avisonettop.ui.viewmodel.AdDetailViewModel

internal class AdDetailScreenAdDetailScreenClosure6x1x2x2x2x1(
    private val viewModel: AdDetailViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.toggleLike()
    }
}
