/*
 * Renders the ad detail destination for a navigation host. The adId argument is read as an Int
 * from the back-stack entry and becomes 0 when the entry has no arguments. Back pops the
 * controller's stack, and opening a chat goes to AppNavigationAppNavigationClosure3x9x1x1x1 built
 * on the same controller.
 */
package com.example.avisonettop.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.example.avisonettop.ui.screens.AdDetailScreen

internal class AppNavigationAppNavigationClosure3x22(
    private val navController: NavHostController
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        AdDetailScreen(
            adId = backStackEntry.arguments?.getInt("adId") ?: 0,
            onBack = { navController.popBackStack() },
            onOpenChat = AppNavigationAppNavigationClosure3x9x1x1x1(navController)
        )
    }
}
