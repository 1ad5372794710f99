/*
 * When invoked, passes its captured context, coroutine scope, view model and location permission
 * launcher unchanged to requestLocationAndSubmit. It holds no state and does no work of its own
 * beyond that call.
 */
package com.example.avisonettop.ui.screens

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import com.example.avisonettop.ui.viewmodel.CreateAdViewModel
import kotlinx.coroutines.CoroutineScope

internal class CreateAdScreenCreateAdScreenClosure3x17(
    private val context: Context,
    private val scope: CoroutineScope,
    private val viewModel: CreateAdViewModel,
    private val locationPermissionLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>
) : () -> Unit {
    override fun invoke() {
        requestLocationAndSubmit(
            context,
            scope,
            viewModel,
            locationPermissionLauncher
        )
    }
}
