/*
 * Marks a popUpTo step inclusive, so the named destination itself is popped too.
 */
package com.example.avisonettop.ui.navigation

import androidx.navigation.PopUpToBuilder

internal object AppNavigationAppNavigationClosure3x5x1x1x1 : (PopUpToBuilder) -> Unit {
    override fun invoke(popUpTo: PopUpToBuilder) {
        popUpTo.inclusive = true
    }
}
