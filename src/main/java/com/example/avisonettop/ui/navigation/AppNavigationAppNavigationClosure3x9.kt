/*
 * Renders one navigation destination: MainScreen is wrapped in ProtectedRoute, and MessagesScreen
 * fills MainScreen's content slot. The scope and back-stack entry passed to invoke are not used.
 */
package com.example.avisonettop.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.avisonettop.ui.screens.MainScreen
import com.example.avisonettop.ui.screens.MessagesScreen

internal class AppNavigationAppNavigationClosure3x9(
    private val navController: NavHostController,
    private val onAuthenticated: () -> Unit,
    private val logoutAndGoToLogin: () -> Unit,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        // ProtectedRoute receives the navController and onAuthenticated callback held by this
        // instance, with MainScreen as its content.
        ProtectedRoute(navController, onAuthenticated) {
            // MainScreen gets the logout callback, and the innerPadding it hands to its content
            // lambda goes to MessagesScreen unchanged.
            MainScreen(navController, logoutAndGoToLogin) { innerPadding ->
                MessagesScreen(
                    innerPadding,
                    AppNavigationAppNavigationClosure3x9x1x1x1(navController),
                )
            }
        }
    }
}
