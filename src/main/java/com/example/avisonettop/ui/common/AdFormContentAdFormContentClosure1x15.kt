/*
 * Lazy-list item that shows the given error text in the theme's error color. It is drawn whenever
 * the caller includes it; nothing here checks for an empty message.
 */
package com.example.avisonettop.ui.common

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal class AdFormContentAdFormContentClosure1x15(
    private val errorMessage: String
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        Text(errorMessage, color = MaterialTheme.colorScheme.error)
    }
}
