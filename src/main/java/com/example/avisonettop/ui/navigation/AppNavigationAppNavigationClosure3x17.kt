/*
 * Route content for one chat thread inside ProtectedRoute. The thread id is read as an Int and the
 * title as a String from the entry's arguments. With no bundle, the id is 0; with no title, the
 * title is an empty string. Back pops the stack.
 */
package com.example.avisonettop.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.example.avisonettop.ui.screens.ChatThreadScreen

internal class AppNavigationAppNavigationClosure3x17(
    private val navController: NavHostController,
    private val onAuthenticated: () -> Unit
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        ProtectedRoute(navController, onAuthenticated) {
            ChatThreadScreen(
                threadId = backStackEntry.arguments?.getInt("threadId") ?: 0,
                title = backStackEntry.arguments?.getString("threadTitle").orEmpty(),
                onBack = { navController.popBackStack() }
            )
        }
    }
}
