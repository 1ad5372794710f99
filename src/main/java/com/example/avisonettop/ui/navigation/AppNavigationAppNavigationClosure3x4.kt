/*
 * Renders the password recovery destination for a navigation host, wiring the screen's back action
 * to pop the controller's back stack so the destination below it shows again.
 */
package com.example.avisonettop.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.example.avisonettop.ui.screens.ForgotPasswordScreen

internal class AppNavigationAppNavigationClosure3x4(
    private val navController: NavHostController
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        ForgotPasswordScreen(onBack = { navController.popBackStack() })
    }
}
