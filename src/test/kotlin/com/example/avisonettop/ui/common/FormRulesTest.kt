/*
 * Checks pure form helpers with fixed inputs. isValidRut accepts a RUT only when its check digit
 * matches modulo 11. buildCategorySelectionLevels and buildCategoryPath both walk one small
 * category tree built from the third constructor argument, which the expected paths show to be the
 * parent id.
 */
package com.example.avisonettop.ui.common

import com.example.avisonettop.data.model.Category
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class FormRulesTest {
    private val cars = Category(10, "Vehiculos", 1)
    private val homes = Category(11, "Casas", 1)
    private val used = Category(20, "Usados", 10)
    private val sedans = Category(30, "Sedan", 20)
    /**
     * Raiz, with parent 0, is the root. Vehiculos and Casas sit under it, Usados under Vehiculos,
     * and Sedan under Usados.
     */
    private val categories = listOf(Category(1, "Raiz", 0), cars, homes, used, sedans)

    @Test
    fun rutIsCheckedWithModulo11() {
        // Dots and the dash are optional, and the check digit K may be upper or lower case.
        assertTrue(isValidRut("11.111.111-1"))
        assertTrue(isValidRut("12345678-5"))
        assertTrue(isValidRut("10.000.013-K"))
        assertTrue(isValidRut("10000013k"))
        assertTrue(isValidRut("10.000.004-0"))
        assertFalse(isValidRut("12.345.678-9"))
        assertFalse(isValidRut("10.000.013-1"))
        // A one-digit body with the wrong check digit is refused, as are empty and blank input.
        assertFalse(isValidRut("1-9"))
        assertFalse(isValidRut(""))
        assertFalse(isValidRut("   "))
    }

    @Test
    fun categoryLevelsOpenOneLevelBelowEachSelection() {
        val first = buildCategorySelectionLevels(categories, emptyList()).single()
        assertEquals("Categoria principal *", first.label)
        // The first level offers the categories under Raiz but not Raiz itself, here in name order
        // (Casas before Vehiculos), with nothing selected.
        assertEquals(listOf(homes, cars), first.options)
        assertNull(first.selected)

        val levels = buildCategorySelectionLevels(categories, listOf(cars, used))
        // Two valid selections open a third level with the children of Usados and no selection
        // yet.
        assertEquals(listOf(0, 1, 2), levels.map { it.level })
        assertEquals(listOf(cars, used, null), levels.map { it.selected })
        assertEquals(listOf(sedans), levels[2].options)

        // a selection that is not an option of its level closes the levels below it
        assertEquals(1, buildCategorySelectionLevels(categories, listOf(used)).size)
        // With no categories there are no levels at all, whatever is selected.
        assertTrue(buildCategorySelectionLevels(emptyList(), listOf(cars)).isEmpty())
    }

    @Test
    fun categoryPathRunsFromTheTopLevelToTheCategory() {
        assertEquals(listOf(cars, used, sedans), buildCategoryPath(categories, 30))
        assertEquals(listOf(homes), buildCategoryPath(categories, 11))
        // A null id, the root's parent id 0 and an unknown id all give an empty path.
        assertTrue(buildCategoryPath(categories, null).isEmpty())
        assertTrue(buildCategoryPath(categories, 0).isEmpty())
        assertTrue(buildCategoryPath(categories, 99).isEmpty())
    }
}
