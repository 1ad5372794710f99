/*
 * Sets up the Compose UI for this activity. A Material theme wraps the navigation graph and the
 * update host. The navigation gets a new nav controller and a callback that reports a login to the
 * presence tracker, passing the application context rather than the activity.
 */
package com.example.avisonettop

import android.os.Bundle

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.MaterialTheme
import androidx.navigation.compose.rememberNavController

import com.example.avisonettop.tracking.AppPresenceTracker
import com.example.avisonettop.ui.common.AppUpdateHost
import com.example.avisonettop.ui.navigation.AppNavigation

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            MaterialTheme {
                AppNavigation(
                    navController = rememberNavController(),
                    onAuthenticated = { AppPresenceTracker.onAuthenticated(applicationContext) }
                )
                // Emitted after the navigation graph, so it is composed as a sibling of it inside
                // the same theme.
                AppUpdateHost()
            }
        }
    }
}
