/*
 * Supplies one lazy-list item that draws the search card.
 */
package com.example.avisonettop.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/**
 * Arguments are captured when called and forwarded unchanged, in order, whenever the item
 * composes.
 */
internal fun HomeScreenHomeContentClosure1x1(
    searchInput: String,
    onSearchInputChange: (String) -> Unit,
    onSearch: () -> Unit,
    onClear: () -> Unit,
): @Composable LazyItemScope.() -> Unit = {
    SearchCard(
        searchInput,
        onSearchInputChange,
        onSearch,
        onClear,
    )
}
