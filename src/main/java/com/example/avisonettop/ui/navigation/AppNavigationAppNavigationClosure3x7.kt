/*
 * Builds the home destination by handing MainScreen a content lambda that shows HomeScreen, plus
 * the logout callback. Unlike the dashboard and profile destinations, nothing here is wrapped in
 * ProtectedRoute.
 */
package com.example.avisonettop.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.example.avisonettop.ui.screens.HomeScreen
import com.example.avisonettop.ui.screens.MainScreen

internal class AppNavigationAppNavigationClosure3x7(
    private val navController: NavHostController,
    private val logoutAndGoToLogin: () -> Unit
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // The padding from MainScreen is forwarded as contentPadding rather than applied as a
        // modifier.
        val content: @Composable (PaddingValues) -> Unit = { innerPadding: PaddingValues ->
            HomeScreen(
                contentPadding = innerPadding,
                onAdClick = { id -> navController.navigate("ad_detail/$id") }
            )
        }

        MainScreen(
            navController = navController,
            onLogout = logoutAndGoToLogin,
            content = content
        )
    }
}
