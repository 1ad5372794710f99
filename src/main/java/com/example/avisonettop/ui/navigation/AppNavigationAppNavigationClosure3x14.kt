/*
 * Route content for editing an ad inside ProtectedRoute. The ad id is read as an Int from the back
 * stack entry's arguments, and it becomes 0 when there is no arguments bundle. Back pops the
 * stack.
 */
package com.example.avisonettop.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.example.avisonettop.ui.screens.EditAdScreen

internal class AppNavigationAppNavigationClosure3x14(
    private val navController: NavHostController,
    private val onAuthenticated: () -> Unit
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        ProtectedRoute(navController, onAuthenticated) {
            EditAdScreen(
                adId = backStackEntry.arguments?.getInt("adId") ?: 0,
                onBack = { navController.popBackStack() }
            )
        }
    }
}
