/*
 * Full-width submit button for the ad form that shows either its label or a spinner. While
 * isLoading is true, the button is disabled and the label is replaced by a small progress
 * indicator, so a second tap cannot fire onSubmit during a pending submission. When the caller
 * passes false again, the label comes back.
 */
package com.example.avisonettop.ui.common

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

internal class AdFormContentAdFormContentClosure1x16(
    private val isLoading: Boolean,
    private val onSubmit: () -> Unit,
    private val submitLabel: String
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        // The fixed 52 dp height keeps the button the same size whether it holds the text or the
        // 22 dp spinner.
        Button(
            onClick = onSubmit,
            modifier = Modifier.fillMaxWidth().height(52.dp),
            enabled = !isLoading
        ) {
            if (isLoading) {
                CircularProgressIndicator(modifier = Modifier.size(22.dp), color = MaterialTheme.colorScheme.onPrimary)
            } else {
                Text(text = submitLabel, fontWeight = FontWeight.Bold)
            }
        }
    }
}
