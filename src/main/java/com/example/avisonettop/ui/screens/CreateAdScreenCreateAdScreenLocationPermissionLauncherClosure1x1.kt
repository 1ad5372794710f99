package com.example.avisonettop.ui.screens

import android.content.Context
import com.example.avisonettop.ui.viewmodel.CreateAdViewModel
import kotlinx.coroutines.CoroutineScope

// Runs once the location permission result is in: captures the location if possible, then submits the ad.
internal class CreateAdScreenCreateAdScreenLocationPermissionLauncherClosure1x1(
    private val context: Context,
    private val viewModel: CreateAdViewModel
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Capture runs first and finishes before submitAd, so any location it records is already
        // there at submission.
        captureLocationIfAvailable(context, viewModel)
        viewModel.submitAd(context)
    }
}
