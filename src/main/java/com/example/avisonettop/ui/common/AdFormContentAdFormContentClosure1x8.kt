/*
 * Lazy-list item for the free-text address: a full-width text field that shows the given address
 * and sends every edit to onAddressChange. Its label has no required mark.
 */
package com.example.avisonettop.ui.common

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

internal class AdFormContentAdFormContentClosure1x8(
    private val address: String,
    private val onAddressChange: (String) -> Unit
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        OutlinedTextField(
            value = address,
            onValueChange = onAddressChange,
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Direccion") }
        )
    }
}
