/*
 * Indexed lazy-list item for one level of the category picker. It shows the level's label and the
 * chosen category's name, or a prompt when nothing is chosen. A tap writes a key such as
 * category:2 into the shared dialog state, so the matching picker can be opened from that state.
 */
package com.example.avisonettop.ui.common

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.example.avisonettop.data.model.Category

internal class AdFormContentAdFormContentClosure1x2(
    private val categoryLevels: List<CategorySelectionLevel>,
    private val selectedCategoryPath: List<Category>,
    private val activeDialogState: MutableState<String?>
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope, index: Int) {
        // index must be a valid position in categoryLevels, so the item count given to the lazy
        // list has to match that list's size.
        val level = categoryLevels[index]
        SelectionField(
            level.label,
            level.selected?.name ?: "Seleccionar categoria",
            { activeDialogState.value = "category:${level.level}" }
        )
    }
}
