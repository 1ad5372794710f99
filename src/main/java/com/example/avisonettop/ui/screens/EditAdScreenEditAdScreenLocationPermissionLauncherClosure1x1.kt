/*
 * Runs as a suspending block on a coroutine scope, holding only the context and view model it
 * needs. The scope argument itself goes unused.
 */
package com.example.avisonettop.ui.screens

import android.content.Context
import com.example.avisonettop.ui.viewmodel.EditAdViewModel
import kotlinx.coroutines.CoroutineScope

internal class EditAdScreenEditAdScreenLocationPermissionLauncherClosure1x1(
    private val context: Context,
    private val viewModel: EditAdViewModel
) : suspend (CoroutineScope) -> Unit {
    // Fills in the location first, then saves the ad.
    override suspend fun invoke(scope: CoroutineScope) {
        captureLocationIfMissing(context, viewModel)
        // Starts only after captureLocationIfMissing has returned, since suspend calls run in
        // order.
        viewModel.saveChanges(context)
    }
}
