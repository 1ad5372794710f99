package com.example.avisonettop.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.example.avisonettop.ui.screens.GuestMessageThreadScreen

import java.net.URLDecoder

internal class AppNavigationAppNavigationClosure3x20(
    private val navController: NavHostController,
    private val onAuthenticated: () -> Unit
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override operator fun invoke(
        scope: AnimatedContentScope,
        it: NavBackStackEntry
    ) {
        ProtectedRoute(navController, onAuthenticated) {
            GuestMessageThreadScreen(
                threadId = it.arguments?.getInt("threadId") ?: 0,
                // The callers encode the title with URLEncoder, whose '+' for a space the route keeps
                title = URLDecoder.decode(it.arguments?.getString("threadTitle").orEmpty(), "UTF-8"),
                onBack = { navController.popBackStack() }
            )
        }
    }
}
