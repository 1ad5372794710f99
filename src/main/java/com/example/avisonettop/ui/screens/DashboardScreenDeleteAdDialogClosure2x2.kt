/*
 * Supplies the content of a delete-confirm button. While viewModel.isDeletingAd is true, it shows
 * a small progress spinner in place of the label. Otherwise it shows the text "Eliminar".
 */
package com.example.avisonettop.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.example.avisonettop.ui.viewmodel.DashboardViewModel

internal class DashboardScreenDeleteAdDialogClosure2x2(
    private val viewModel: DashboardViewModel,
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(rowScope: RowScope) = rowScope.run {
        // The flag is read inside the composable, so this branch is evaluated again on each
        // recomposition of this content.
        if (viewModel.isDeletingAd) {
            // The spinner is set to 18 dp and tinted with the theme's onError colour, not the
            // indicator's default colour.
            CircularProgressIndicator(
                modifier = Modifier.size(18.dp),
                color = MaterialTheme.colorScheme.onError,
            )
        } else {
            Text("Eliminar")
        }
    }
}
