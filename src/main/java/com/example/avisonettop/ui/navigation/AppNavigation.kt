/*
 * Builds the app's navigation graph and gates some screens behind a session check. AppNavigation
 * registers string routes in a NavHost that starts at "startup" and hands each route's content to
 * a separate closure object, along with the controller, the onAuthenticated callback and, for some
 * routes, a shared logout action. ProtectedRoute calls AuthSessionManager.ensureAuthenticated once
 * each time it enters composition and tracks a three-state flag: a spinner while checking, then
 * the content or a jump to "login".
 */
package com.example.avisonettop.ui.navigation

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.example.avisonettop.data.api.AuthSessionManager
import kotlinx.coroutines.launch

@Composable
fun AppNavigation(
    navController: NavHostController,
    onAuthenticated: () -> Unit = { },
    onLogout: () -> Unit = { },
) {
    // This scope is tied to AppNavigation's composition, so a logout coroutine started here is
    // cancelled if AppNavigation leaves composition.
    val coroutineScope = rememberCoroutineScope()
    // The application context is read once and captured by the logout closure and by
    // ProtectedRoute's session check.
    val context = navController.context.applicationContext
    // This one lambda goes only to the dashboard, browse, profile, messages, guest_messages and
    // favorites routes; each call starts a new coroutine, so repeated taps start repeated logout
    // runs.
    val logoutAndGoToLogin: () -> Unit = {
        coroutineScope.launch(
            block = AppNavigationAppNavigationLogoutAndGoToLoginClosure1x1(context, onLogout, navController),
        )
    }
    // Every launch begins at "startup"; no other route is reachable until something navigates away
    // from it.
    NavHost(
        navController = navController,
        startDestination = "startup",
    ) {
        composable("startup", content = { AppNavigationAppNavigationClosure3x1(onAuthenticated, navController)(this, it) })
        composable("login", content = { AppNavigationAppNavigationClosure3x2(onAuthenticated, navController)(this, it) })
        composable("register", content = { AppNavigationAppNavigationClosure3x3(navController)(this, it) })
        composable("forgot_password", content = { AppNavigationAppNavigationClosure3x4(navController)(this, it) })
        composable("verify_2fa", content = { AppNavigationAppNavigationClosure3x5(onAuthenticated, navController)(this, it) })
        composable("dashboard", content = { AppNavigationAppNavigationClosure3x6(navController, onAuthenticated, logoutAndGoToLogin)(this, it) })
        composable("browse", content = { AppNavigationAppNavigationClosure3x7(navController, logoutAndGoToLogin)(this, it) })
        composable("profile", content = { AppNavigationAppNavigationClosure3x8(navController, onAuthenticated, logoutAndGoToLogin)(this, it) })
        composable("messages", content = { AppNavigationAppNavigationClosure3x9(navController, onAuthenticated, logoutAndGoToLogin)(this, it) })
        composable("guest_messages", content = { AppNavigationAppNavigationClosure3x10(navController, onAuthenticated, logoutAndGoToLogin)(this, it) })
        composable("favorites", content = { AppNavigationAppNavigationClosure3x11(navController, onAuthenticated, logoutAndGoToLogin)(this, it) })
        composable("create_ad", content = { AppNavigationAppNavigationClosure3x12(navController, onAuthenticated)(this, it) })
        // Callers must fill the placeholder, for example "edit_ad/42"; the argument's type and
        // defaults come from AppNavigationAppNavigationClosure3x13.
        composable(
            route = "edit_ad/{adId}",
            arguments = listOf(navArgument("adId", AppNavigationAppNavigationClosure3x13)),
            content = { AppNavigationAppNavigationClosure3x14(navController, onAuthenticated)(this, it) },
        )
        // Both path segments must be supplied, for example "chat_thread/7/Hello", or the route
        // will not match.
        composable(
            route = "chat_thread/{threadId}/{threadTitle}",
            arguments = listOf(
                navArgument("threadId", AppNavigationAppNavigationClosure3x15),
                navArgument("threadTitle", AppNavigationAppNavigationClosure3x16),
            ),
            content = { AppNavigationAppNavigationClosure3x17(navController, onAuthenticated)(this, it) },
        )
        // This route has the same two-segment shape as chat_thread but a separate prefix, so the
        // two never match each other's paths.
        composable(
            route = "guest_message_thread/{threadId}/{threadTitle}",
            arguments = listOf(
                navArgument("threadId", AppNavigationAppNavigationClosure3x18),
                navArgument("threadTitle", AppNavigationAppNavigationClosure3x19),
            ),
            content = { AppNavigationAppNavigationClosure3x20(navController, onAuthenticated)(this, it) },
        )
        // Unlike edit_ad, this route's content receives only the controller, without
        // onAuthenticated.
        composable(
            route = "ad_detail/{adId}",
            arguments = listOf(navArgument("adId", AppNavigationAppNavigationClosure3x21)),
            content = { AppNavigationAppNavigationClosure3x22(navController)(this, it) },
        )
    }
}

// Shows the content only once the session is confirmed; otherwise redirects to the login screen.
@Composable
internal fun ProtectedRoute(
    navController: NavHostController,
    onAuthenticated: () -> Unit,
    content: @Composable () -> Unit,
) {
    val context = navController.context.applicationContext
    // remember has no keys, so the state survives recomposition but restarts at Checking whenever
    // the route re-enters composition.
    var routeState by remember { mutableStateOf<ProtectedRouteState>(ProtectedRouteState.Checking) }
    // The Unit key means the check runs once per entry into composition and is not repeated on
    // recomposition.
    LaunchedEffect(Unit) {
        val authenticated = AuthSessionManager.ensureAuthenticated(context)
        routeState = if (authenticated) {
            // onAuthenticated runs before the state becomes Allowed, so the callback fires before
            // the content first appears.
            onAuthenticated()
            ProtectedRouteState.Allowed
        } else {
            navController.navigate("login", AppNavigationProtectedRouteClosure1x1)
            ProtectedRouteState.Denied
        }
    }
    when (routeState) {
        ProtectedRouteState.Allowed -> content()
        ProtectedRouteState.Checking -> Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center,
        ) {
            CircularProgressIndicator()
        }
        // Nothing is drawn here while the navigation to "login" takes the screen away.
        ProtectedRouteState.Denied -> { }
    }
}
