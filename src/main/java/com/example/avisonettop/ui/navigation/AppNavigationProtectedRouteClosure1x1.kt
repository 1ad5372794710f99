/*
 * Navigation options that pop the back stack up to id 0, inclusive.
 */
package com.example.avisonettop.ui.navigation

import androidx.navigation.NavOptionsBuilder

internal object AppNavigationProtectedRouteClosure1x1 : (NavOptionsBuilder) -> Unit {
    override fun invoke(navOptions: NavOptionsBuilder) {
        navOptions.popUpTo(0) { inclusive = true }
    }
}
