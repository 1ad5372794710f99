/*
 * Renders one lazy-list item of the ad form: a row with a phone field and a price field. The
 * parent holds both values and their change callbacks, so this item keeps no text state and passes
 * each edit upward.
 */
package com.example.avisonettop.ui.common

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

/**
 * Implemented as a composable function object over the item scope, so it can be passed directly as
 * a lazy list item's content.
 */
internal class AdFormContentAdFormContentClosure1x4(
    private val phone: String,
    private val onPhoneChange: (String) -> Unit,
    private val price: String,
    private val onPriceChange: (String) -> Unit
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        // Phone and price share one row, half the width each
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // KeyboardType only picks the soft keyboard layout; the field does not filter input
            // before onPhoneChange.
            OutlinedTextField(
                value = phone,
                onValueChange = onPhoneChange,
                modifier = Modifier.weight(1f),
                label = { Text("Telefono") },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone)
            )
            // Price stays a String, so pasted non-digit text can still reach onPriceChange.
            OutlinedTextField(
                value = price,
                onValueChange = onPriceChange,
                modifier = Modifier.weight(1f),
                label = { Text("Precio") },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
            )
        }
    }
}
