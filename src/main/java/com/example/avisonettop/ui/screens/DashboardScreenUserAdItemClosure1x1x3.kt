/*
 * Button label content showing "Ver imagenes" followed by the count of preview URLs in
 * parentheses. For example, three URLs give "Ver imagenes (3)" and an empty list gives "Ver
 * imagenes (0)".
 */
package com.example.avisonettop.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal class DashboardScreenUserAdItemClosure1x1x3(
    private val previewImages: List<String>,
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(rowScope: RowScope) = rowScope.run {
        Text("Ver imagenes (${previewImages.size})")
    }
}
