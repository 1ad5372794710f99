/*
 * Route content that wraps its screen in ProtectedRoute, passing the nav controller and the
 * authentication callback. The inner content comes from another closure built with the nav
 * controller and the logout callback, and it is invoked inside the protected block.
 */
package com.example.avisonettop.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

internal class AppNavigationAppNavigationClosure3x11(
    private val navController: NavHostController,
    private val onAuthenticated: () -> Unit,
    private val logoutAndGoToLogin: () -> Unit
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        ProtectedRoute(navController, onAuthenticated) {
            AppNavigationAppNavigationClosure3x11x1(navController, logoutAndGoToLogin)()
        }
    }
}
