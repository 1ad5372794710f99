/*
 * Lazy-list item with buttons to choose or record a video. It reads only the size of the picked
 * list and calls the supplied callbacks.
 */
package com.example.avisonettop.ui.common

import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

internal class AdFormContentAdFormContentClosure1x14(
    private val onPickVideos: () -> Unit,
    private val onCaptureVideo: () -> Unit,
    private val selectedVideoUris: List<Uri>
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        // At most two videos per ad
        val canAdd = selectedVideoUris.size < 2
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // The check counts only newly picked URIs. With one URI, canAdd is true; with two or
            // more, both buttons are disabled.
            OutlinedButton(onClick = onPickVideos, enabled = canAdd) { Text("Elegir video") }
            OutlinedButton(onClick = onCaptureVideo, enabled = canAdd) { Text("Grabar video") }
        }
    }
}
