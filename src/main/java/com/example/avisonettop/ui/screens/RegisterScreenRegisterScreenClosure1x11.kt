/*
 * Renders the terms-acceptance checkbox as a lazy list item, mirroring the acceptTerms flag on
 * RegisterViewModel.
 */
package com.example.avisonettop.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.example.avisonettop.ui.viewmodel.RegisterViewModel

class RegisterScreenRegisterScreenClosure1x11(private val viewModel: RegisterViewModel) :
    @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        CheckRow(
            text = "Acepto los terminos y condiciones",
            checked = viewModel.acceptTerms,
            onCheckedChange = { viewModel.acceptTerms = it }
        )
    }

}
