/*
 * Builds cascading category pickers from a flat list. buildCategoryPath walks parent links upward
 * from one id, buildCategorySelectionLevels turns that path into one option list per depth, and
 * formatCategoryPath shows the path as text. Category id 1 acts as the root in both walks.
 */
package com.example.avisonettop.ui.common

import com.example.avisonettop.data.model.Category

private const val CATEGORY_ROOT_PARENT_ID = 1

fun buildCategorySelectionLevels(
    categories: List<Category>,
    selectedPath: List<Category>
): List<CategorySelectionLevel> {
    if (categories.isEmpty()) return emptyList()

    // Null parent ids are grouped under 0, and each list of siblings is sorted by name, ignoring
    // case.
    val childrenByParent = categories
        .groupBy { it.parentId ?: 0 }
        .mapValues { (_, items) -> items.sortedBy { it.name.lowercase() } }

    val levels = mutableListOf<CategorySelectionLevel>()
    var lookupParentId = CATEGORY_ROOT_PARENT_ID
    var level = 0

    while (true) {
        val options = childrenByParent[lookupParentId].orEmpty()
        if (options.isEmpty()) break

        // A path entry counts only if it is one of this level's options. Otherwise the level is
        // added with no selection and the loop stops, so a stale path ends in one unselected
        // level.
        val selected = selectedPath.getOrNull(level)?.takeIf { current ->
            options.any { it.id == current.id }
        }
        levels.add(
            CategorySelectionLevel(
                level = level,
                label = categoryLevelLabel(level),
                options = options,
                selected = selected
            )
        )

        if (selected == null) break
        lookupParentId = selected.id
        level++
    }

    return levels
}

fun buildCategoryPath(categories: List<Category>, categoryId: Int?): List<Category> {
    if (categoryId == null || categoryId <= 0) return emptyList()

    val byId = categories.associateBy { it.id }
    val path = mutableListOf<Category>()
    var current = byId[categoryId]
    // Caps the walk up the parent chain so a cycle cannot loop forever.
    var guard = 0
    while (current != null && guard < 20) {
        // The root itself is left out, so the returned path starts at a child of the root.
        if (current.id == CATEGORY_ROOT_PARENT_ID) break
        path.add(current)
        current = byId[current.parentId ?: 0]
        guard++
    }
    return path.reversed()
}

fun formatCategoryPath(selectedPath: List<Category>): String {
    if (selectedPath.isEmpty()) return "Seleccionar categoria"
    return selectedPath.joinToString(separator = " / ") { it.name }
}

private fun categoryLevelLabel(level: Int): String {
    return when (level) {
        0 -> "Categoria principal *"
        1 -> "Subcategoria *"
        2 -> "Subcategoria de tercer nivel"
        else -> "Subcategoria nivel ${level + 1}"
    }
}
