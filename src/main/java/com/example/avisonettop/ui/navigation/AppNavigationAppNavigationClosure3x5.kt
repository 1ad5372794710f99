/*
 * Supplies the composable body of the two-factor verification destination: Verify2FAScreen's
 * success callback first runs onAuthenticated and then navigates to "browse", while its back
 * callback simply pops the current entry.
 */
package com.example.avisonettop.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.example.avisonettop.ui.screens.Verify2FAScreen

internal class AppNavigationAppNavigationClosure3x5(
    private val onAuthenticated: () -> Unit,
    private val navController: NavHostController
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        Verify2FAScreen(
            onVerified = {
                onAuthenticated()
                // Clear the whole back stack so the user cannot return to the auth screens
                navController.navigate("browse") {
                    // onAuthenticated has already returned by the time this navigate call runs.
                    // Here 0 is the destination id to pop up to, and the second argument is the
                    // builder applied to those pop options.
                    popUpTo(0, AppNavigationAppNavigationClosure3x5x1x1x1)
                }
            },
            onBack = { navController.popBackStack() }
        )
    }
}
