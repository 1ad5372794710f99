/*
 * Provides composable content that takes a RowScope it never uses and shows either a small
 * progress spinner or the label text, depending on the view model's downloading flag.
 */
package com.example.avisonettop.ui.common

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.example.avisonettop.ui.viewmodel.AppUpdateViewModel

internal class AppUpdateHostAppUpdateHostClosure4x2(
    private val viewModel: AppUpdateViewModel
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(buttonScope: RowScope) {
        if (viewModel.isDownloading) {
            // While a download is running, an 18 dp spinner in the theme's onPrimary color takes
            // the place of the label.
            CircularProgressIndicator(
                modifier = Modifier.size(18.dp),
                color = MaterialTheme.colorScheme.onPrimary
            )
        } else {
            Text("Actualizar")
        }
    }
}
