/*
 * A string callback that stores each value it receives as the profile view model's description.
 */
package com.example.avisonettop.ui.screens

import com.example.avisonettop.ui.viewmodel.ProfileViewModel

internal class ProfileScreenProfileScreenClosure3x1x11x1x1(
    private val viewModel: ProfileViewModel
) : (String) -> Unit {

    override fun invoke(value: String) {
        viewModel.description = value
    }
}
