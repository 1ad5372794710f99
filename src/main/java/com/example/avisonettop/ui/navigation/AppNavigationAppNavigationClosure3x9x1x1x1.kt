/*
 * Navigates to a chat thread with an encoded title. For example, thread 3 titled "a b" becomes
 * "chat_thread/3/a%20b", because URLEncoder's "+" for a space is rewritten to "%20".
 */
package com.example.avisonettop.ui.navigation

import androidx.navigation.NavHostController

import java.net.URLEncoder

internal class AppNavigationAppNavigationClosure3x9x1x1x1(
    private val navController: NavHostController
) : Function2<Int, String, Unit> {
    override operator fun invoke(threadId: Int, title: String) {
        navController.navigate("chat_thread/$threadId/${URLEncoder.encode(title, "UTF-8").replace("+", "%20")}")
    }
}
