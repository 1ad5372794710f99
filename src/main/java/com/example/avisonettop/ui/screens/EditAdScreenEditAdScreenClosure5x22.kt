/*
 * Forwards a location request to requestLocationAndSave with the context, coroutine scope, view
 * model and permission launcher it was built with.
 */
package com.example.avisonettop.ui.screens

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import com.example.avisonettop.ui.viewmodel.EditAdViewModel
import kotlinx.coroutines.CoroutineScope

internal class EditAdScreenEditAdScreenClosure5x22(
    private val context: Context,
    private val scope: CoroutineScope,
    private val viewModel: EditAdViewModel,
    private val locationPermissionLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
) : () -> Unit {
    /**
     * The launcher takes an array of permission names and returns a map from each name to whether
     * it was granted.
     */
    override fun invoke() {
        requestLocationAndSave(
            context = context,
            scope = scope,
            viewModel = viewModel,
            launcher = locationPermissionLauncher,
        )
    }
}
