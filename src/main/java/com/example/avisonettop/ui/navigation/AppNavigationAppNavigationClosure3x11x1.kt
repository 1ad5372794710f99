/*
 * Renders the favorites content inside MainScreen and maps its two callbacks to routes. An ad id
 * opens "ad_detail/{adId}". A thread id and title open "chat_thread/{threadId}/{title}".
 */
package com.example.avisonettop.ui.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController

import com.example.avisonettop.ui.screens.FavoritesScreen
import com.example.avisonettop.ui.screens.MainScreen

import java.net.URLEncoder

internal class AppNavigationAppNavigationClosure3x11x1(
    private val navController: NavHostController,
    private val logoutAndGoToLogin: () -> Unit
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The title is URL-encoded and "+" becomes "%20", so "A&B Flat" turns into "A%26B%20Flat".
        MainScreen(navController, logoutAndGoToLogin) { innerPadding ->
            FavoritesScreen(
                innerPadding,
                { adId: Int ->
                    navController.navigate("ad_detail/${adId}")
                },
                { threadId: Int, title: String ->
                    navController.navigate("chat_thread/${threadId}/${URLEncoder.encode(title, "UTF-8").replace("+", "%20")}")
                }
            )
        }
    }
}
