/*
 * Holds one shared composable lambda that shows the profile screen with the inner padding the
 * caller passes in.
 */
package com.example.avisonettop.ui.navigation

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import com.example.avisonettop.ui.screens.ProfileScreen

@Suppress("ktlint:standard:function-naming")
object ComposableSingletons {
    /**
     * Built once with the object, so every caller reuses the same lambda instance.
     */
    val profileScreenContent: @Composable (PaddingValues) -> Unit =
        { innerPadding ->
            ProfileScreen(innerPadding)
        }
}
