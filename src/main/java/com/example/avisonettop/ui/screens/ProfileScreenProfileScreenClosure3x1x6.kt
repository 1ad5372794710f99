/*
 * Renders one lazy-list item: a full-width outlined text field that shows the view model's phone
 * value and writes every edit straight back to it.
 */
package com.example.avisonettop.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import com.example.avisonettop.ui.viewmodel.ProfileViewModel

internal class ProfileScreenProfileScreenClosure3x1x6(
    private val viewModel: ProfileViewModel
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        // The change handler is remembered keyed on the view model, so one lambda is reused across
        // recompositions until another instance arrives; KeyboardType.Phone requests a phone
        // keypad.
        OutlinedTextField(
            value = viewModel.phone,
            onValueChange = remember(viewModel) { { value: String -> viewModel.phone = value } },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Telefono") },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone)
        )
    }
}
