/*
 * Builds the profile destination. ProtectedRoute, given the controller and onAuthenticated, wraps
 * a MainScreen with the logout callback. The inner content is the shared
 * ComposableSingletons.profileScreenContent value rather than a lambda created here, so this
 * destination passes no navigation callbacks of its own into the profile content.
 */
package com.example.avisonettop.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.example.avisonettop.ui.screens.MainScreen

internal class AppNavigationAppNavigationClosure3x8(
    private val navController: NavHostController,
    private val onAuthenticated: () -> Unit,
    private val logoutAndGoToLogin: () -> Unit
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        ProtectedRoute(
            navController = navController,
            onAuthenticated = onAuthenticated,
            content = {
                MainScreen(
                    navController = navController,
                    onLogout = logoutAndGoToLogin,
                    content = ComposableSingletons.profileScreenContent
                )
            }
        )
    }
}
