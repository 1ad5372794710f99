/*
 * Shows the guest messages list for a navigation destination, nested inside ProtectedRoute and
 * then MainScreen. ProtectedRoute receives navController and onAuthenticated, and MainScreen
 * receives logoutAndGoToLogin. MainScreen's innerPadding is forwarded to GuestMessagesScreen,
 * whose thread callback builds a "guest_message_thread/{threadId}/{title}" route.
 */
package com.example.avisonettop.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.example.avisonettop.ui.screens.GuestMessagesScreen
import com.example.avisonettop.ui.screens.MainScreen

import java.net.URLEncoder

internal class AppNavigationAppNavigationClosure3x10(
    private val navController: NavHostController,
    private val onAuthenticated: () -> Unit,
    private val logoutAndGoToLogin: () -> Unit
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        ProtectedRoute(navController, onAuthenticated) {
            // URLEncoder turns spaces into "+", and the replace turns those into "%20". For
            // example, threadId 7 with title "Room 4" gives "guest_message_thread/7/Room%204". A
            // literal "+" in the title is encoded as "%2B" first, so the replace does not touch
            // it.
            MainScreen(navController, logoutAndGoToLogin) { innerPadding ->
                GuestMessagesScreen(
                    innerPadding,
                    { threadId: Int, title: String ->
                        navController.navigate("guest_message_thread/${threadId}/${URLEncoder.encode(title, "UTF-8").replace("+", "%20")}")
                    }
                )
            }
        }
    }
}
