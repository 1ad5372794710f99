/*
 * Logs the user out as a suspend function. It asks the server to log out, and then, whether that
 * call returns or throws, clears the stored session, runs onLogout and navigates to the login
 * route.
 */
package com.example.avisonettop.ui.navigation

import android.content.Context
import androidx.navigation.NavHostController
import com.example.avisonettop.data.api.AuthSessionManager
import com.example.avisonettop.data.api.RetrofitClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class AppNavigationAppNavigationLogoutAndGoToLoginClosure1x1(
    private val context: Context,
    private val onLogout: () -> Unit,
    private val navController: NavHostController,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            RetrofitClient.instance.logout()
        } catch (e: Exception) {
            // A failed server logout is ignored; the local session is cleared regardless.
        } finally {
            // The finally block makes these steps run even when the server call throws, and they
            // run on the main dispatcher. The scope argument is unused.
            withContext(Dispatchers.Main) {
                AuthSessionManager.clearSession(context)
                onLogout()
                navController.navigate("login") {
                    // Popping up to id 0 inclusive clears the back stack before login is shown.
                    popUpTo(0) { inclusive = true }
                }
            }
        }
    }
}
