/*
 * Lazy-list item with one button to pick images from the gallery and one to take a photo, followed
 * by a count of the images chosen so far. Both buttons only call the supplied callbacks. The count
 * is the size of the list passed in; for example, three URIs show "3 seleccionadas". These buttons
 * have no enabled limit.
 */
package com.example.avisonettop.ui.common

import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.dp

internal class AdFormContentAdFormContentClosure1x11(
    private val onPickImages: () -> Unit,
    private val onCaptureImage: () -> Unit,
    private val selectedImageUris: List<Uri>
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
            OutlinedButton(onClick = onPickImages) { Text("Galeria") }
            OutlinedButton(onClick = onCaptureImage) { Text("Camara") }
            Text("${selectedImageUris.size} seleccionadas")
        }
    }
}
