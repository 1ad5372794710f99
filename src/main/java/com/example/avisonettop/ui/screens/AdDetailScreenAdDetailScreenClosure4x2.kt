/*
 * Renders a share icon button in a row. Tapping it builds a plain-text send intent for the ad and
 * opens the system chooser through the held context.
 */
package com.example.avisonettop.ui.screens

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

internal class AdDetailScreenAdDetailScreenClosure4x2(
    private val context: Context,
    private val adId: Int
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(rowScope: RowScope) {
        IconButton(onClick = {
            val sendIntent = Intent().apply {
                action = Intent.ACTION_SEND
                // The message embeds adId, so the shared link always points at the ad this
                // instance was built with.
                putExtra(Intent.EXTRA_TEXT, "Mira este aviso en Avisonet: https://listings.example/$adId")
                type = "text/plain"
            }
            context.startActivity(Intent.createChooser(sendIntent, null))
        }) {
            Icon(Icons.Default.Share, null)
        }
    }
}
