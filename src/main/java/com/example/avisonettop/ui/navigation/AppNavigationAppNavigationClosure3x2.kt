/*
 * Route content for the login screen, not wrapped in ProtectedRoute. Each LoginScreen outcome maps
 * to one navigation. Success reports the authentication and moves to browse. Two-factor
 * verification, registration, forgotten password and guest browsing each push their own route on
 * top of login.
 */
package com.example.avisonettop.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.example.avisonettop.ui.screens.LoginScreen

internal class AppNavigationAppNavigationClosure3x2(
    private val onAuthenticated: () -> Unit,
    private val navController: NavHostController
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        LoginScreen(
            onLoginSuccess = {
                onAuthenticated()
                navController.navigate("browse") {
                    // popUpTo(0) removes the entire back stack before browse is shown, so back
                    // from browse after logging in does not return to login. The pop options are
                    // set by a separate object.
                    popUpTo(0, AppNavigationAppNavigationClosure3x5x1x1x1)
                }
            },
            onRequire2FA = { navController.navigate("verify_2fa") },
            onRegister = { navController.navigate("register") },
            onForgotPassword = { navController.navigate("forgot_password") },
            onBrowse = { navController.navigate("browse") }
        )
    }
}
