package com.example.avisonettop.ui.navigation

import androidx.navigation.NavOptionsBuilder

internal object AppNavigationProtectedRouteClosure1x1 : (NavOptionsBuilder) -> Unit {
    override fun invoke(navigate: NavOptionsBuilder) {
        navigate.popUpTo(0) { inclusive = true }
    }
}
