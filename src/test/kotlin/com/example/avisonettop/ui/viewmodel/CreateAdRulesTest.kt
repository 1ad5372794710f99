/*
 * Checks CreateAdViewModel's local rules without a server: refusal of incomplete ads, the category
 * path, and image URLs of UserAd. The Main dispatcher is swapped for an unconfined test dispatcher
 * before each test and reset after it, so the view model's coroutines start at once and uiState
 * can be read right after each call.
 */
package com.example.avisonettop.ui.viewmodel

import android.content.ContextWrapper
import com.example.avisonettop.data.model.Category
import com.example.avisonettop.data.model.LocationOption
import com.example.avisonettop.data.model.UserAd
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.test.UnconfinedTestDispatcher
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

@OptIn(ExperimentalCoroutinesApi::class)
class CreateAdRulesTest {
    private val massages = Category(3, "Masajes", 1)
    private val relaxing = Category(6, "Masajes relajantes", 3)
    private val escorts = Category(2, "Acompañantes", 1)
    private val women = Category(4, "Mujeres", 2)
    private val vip = Category(8, "VIP", 4)

    /**
     * Without this, coroutines started on Main would wait for a looper that these plain JUnit
     * tests never run.
     */
    @Before fun mainDispatcher() = Dispatchers.setMain(UnconfinedTestDispatcher())

    /**
     * Resetting keeps the test dispatcher out of other test classes.
     */
    @After fun resetDispatcher() = Dispatchers.resetMain()

    @Test
    fun submitRefusesWithoutTitleCategoryOrFullLocation() {
        // Each call builds a fresh view model with a full country, region and city. Only the
        // title, the category path and the district change.
        fun refused(title: String, path: List<Category>, district: LocationOption?): Boolean {
            val viewModel = CreateAdViewModel()
            viewModel.title = title
            viewModel.selectedCategoryPath = path
            viewModel.selectedCountry = LocationOption(1, "Chile")
            viewModel.selectedRegion = LocationOption(13, "Región Metropolitana")
            viewModel.selectedCity = LocationOption(131, "Santiago")
            viewModel.selectedDistrict = district
            // ContextWrapper(null) has no base context. The test expects the refusal without any
            // use of it.
            viewModel.submitAd(ContextWrapper(null))
            return viewModel.uiState == CreateAdUiState.Error("Completa los campos obligatorios")
        }
        val providencia = LocationOption(1311, "Providencia")
        // A title of only spaces counts as missing.
        assertTrue(refused(" ", listOf(massages, relaxing), providencia))
        assertTrue(refused("Masaje relajante", emptyList(), providencia))
        assertTrue(refused("Masaje relajante", listOf(massages, relaxing), null))
    }

    @Test
    fun choosingACategoryReplacesItsLevelAndDropsTheLevelsBelow() {
        val viewModel = CreateAdViewModel()
        assertNull(viewModel.selectedCategory)
        // Levels are numbered from 0, so these three calls build a three-deep path.
        viewModel.onCategorySelected(0, escorts)
        viewModel.onCategorySelected(1, women)
        viewModel.onCategorySelected(2, vip)
        assertEquals(listOf(escorts, women, vip), viewModel.selectedCategoryPath)
        assertEquals(vip, viewModel.selectedCategory)

        // Choosing again at level 0 replaces Acompañantes and drops the two levels below it.
        viewModel.onCategorySelected(0, massages)
        assertEquals(listOf(massages), viewModel.selectedCategoryPath)
        viewModel.onCategorySelected(1, relaxing)
        assertEquals(relaxing, viewModel.selectedCategory)
    }

    @Test
    fun imageUrlsComeFromTheAdsImageCount() {
        fun ad(images: String?, seo: String) = UserAd("15", "Masaje", "1", "2025-03-07 10:15:00", seo, images, "0", "free", "Santiago", "3", "1", "0")

        // An image count of "0" and a null count both give no URLs.
        assertTrue(ad("0", "masaje").getImageUrls().isEmpty() && ad(null, "masaje").getImageUrls().isEmpty())
        val base = "https://listings.example/images/2025/03/07/15/masaje"
        // Only the first two URLs are checked. Date 2025-03-07 and id 15 give the path
        // images/2025/03/07/15/masaje_N.jpg.
        assertEquals(listOf("${base}_1.jpg", "${base}_2.jpg"), ad("2", "masaje").getImageUrls().take(2))
        // With an empty seo title and one image, the URLs fall back to two upload paths:
        // thumb_1.jpg, then 1.jpg.
        assertEquals(listOf("https://listings.example/uploads/ads/15/thumb_1.jpg", "https://listings.example/uploads/ads/15/1.jpg"), ad("1", "").getImageUrls())
    }
}
