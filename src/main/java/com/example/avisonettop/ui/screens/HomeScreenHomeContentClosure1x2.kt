/*
 * Supplies one lazy-list item that draws the summary of a successful state.
 */
package com.example.avisonettop.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.example.avisonettop.ui.viewmodel.HomeUiState

/**
 * Captures state once per call.
 */
internal fun HomeScreenHomeContentClosure1x2(
    state: HomeUiState.Success,
): @Composable LazyItemScope.() -> Unit = {
    SearchSummary(state)
}
