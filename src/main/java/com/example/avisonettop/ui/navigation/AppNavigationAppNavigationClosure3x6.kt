/*
 * Builds the dashboard destination. ProtectedRoute receives the controller and onAuthenticated and
 * wraps a MainScreen whose content lambda renders DashboardScreen. Dashboard actions become route
 * navigations on the same controller, and logging out is delegated to logoutAndGoToLogin.
 */
package com.example.avisonettop.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.example.avisonettop.ui.screens.DashboardScreen
import com.example.avisonettop.ui.screens.MainScreen

internal class AppNavigationAppNavigationClosure3x6(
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
                    content = { innerPadding: PaddingValues ->
                        DashboardScreen(
                            modifier = Modifier.padding(innerPadding),
                            onEditAd = { id ->
                                navController.navigate("edit_ad/$id")
                            },

                            onCreateAd = {
                                navController.navigate("create_ad")
                            }
                        )
                    }
                )
            }
        )
    }
}
