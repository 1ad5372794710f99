/*
 * Sets the type of a navigation argument to integer when applied to its NavArgumentBuilder.
 */
package com.example.avisonettop.ui.navigation

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

internal object AppNavigationAppNavigationClosure3x21 : (NavArgumentBuilder) -> Unit {
    override fun invoke(argument: NavArgumentBuilder) {
        argument.type = NavType.IntType
    }
}
