/*
 * Lazy-list item that lists the videos picked on the device, one row per URI with its name and a
 * remove button. With an empty list, the column has no rows. Removal is only reported to the
 * caller through onRemoveVideo.
 */
package com.example.avisonettop.ui.common

import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class AdFormContentAdFormContentClosure1x13(
    private val selectedVideoUris: List<Uri>,
    private val onRemoveVideo: (Uri) -> Unit
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // A plain loop inside the column rather than a nested lazy list, so every row is
            // composed at once.
            selectedVideoUris.forEach { uri ->
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Shows the URI's last path segment, for example capture_123.mp4. A URI with
                    // no path falls back to the word Video. The weight pushes the button to the
                    // end of the row.
                    Text(text = uri.lastPathSegment ?: "Video", modifier = Modifier.weight(1f))
                    // The lambda captures this row's uri, so only that video is reported for
                    // removal.
                    Button(onClick = { onRemoveVideo(uri) }) {
                        Text("Eliminar")
                    }
                }
            }
        }
    }
}
