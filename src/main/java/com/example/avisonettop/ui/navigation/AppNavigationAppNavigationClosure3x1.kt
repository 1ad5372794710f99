/*
 * Renders the startup screen as a navigation destination and hands it two lambdas. The first calls
 * onAuthenticated and then navigates to "browse". The second navigates to "login" without calling
 * onAuthenticated.
 */
package com.example.avisonettop.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.example.avisonettop.ui.screens.StartupScreen

// Startup destination; either way it leaves, "startup" is removed from the back stack.
internal class AppNavigationAppNavigationClosure3x1(
    private val onAuthenticated: () -> Unit,
    private val navController: NavHostController
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        StartupScreen(
            {
                // onAuthenticated runs before navigate, so whatever it changes is already in place
                // when the "browse" destination is pushed.
                onAuthenticated()
                navController.navigate("browse") {
                    popUpTo("startup") {
                        inclusive = true
                    }
                }
            },
            {
                navController.navigate("login") {
                    popUpTo("startup") {
                        inclusive = true
                    }
                }
            }
        )
    }
}
