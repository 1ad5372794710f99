/*
 * Models access to a protected route as one of three states: still checking, allowed or denied.
 */
package com.example.avisonettop.ui.navigation

internal sealed interface ProtectedRouteState {
    data object Checking : ProtectedRouteState
    data object Allowed : ProtectedRouteState
    data object Denied : ProtectedRouteState
}
