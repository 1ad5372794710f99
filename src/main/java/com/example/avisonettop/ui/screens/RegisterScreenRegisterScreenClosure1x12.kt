/*
 * Renders the data-truthfulness checkbox as a lazy list item, mirroring the dataTruth flag on
 * RegisterViewModel.
 */
package com.example.avisonettop.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.example.avisonettop.ui.viewmodel.RegisterViewModel

class RegisterScreenRegisterScreenClosure1x12(private val viewModel: RegisterViewModel) :
    @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        CheckRow(
            text = "Declaro que los datos entregados son reales",
            checked = viewModel.dataTruth,
            onCheckedChange = { viewModel.dataTruth = it }
        )
    }

}
