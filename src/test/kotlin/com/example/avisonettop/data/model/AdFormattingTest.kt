/*
 * Checks the derived fields that HomeAd, Ad and FavoriteAd compute from the same server JSON:
 * image URLs and formatted prices. searchAnswered runs HomeViewModel against a throwaway loopback
 * HttpServer. It swaps the avisonet.baseUrl property and reinitializes RetrofitClient, then
 * restores the property afterwards. Through it, the test checks that search results survive
 * leading noise before the JSON and that a success false body becomes an error state.
 */
package com.example.avisonettop.data.model

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.example.avisonettop.data.api.RetrofitClient
import com.example.avisonettop.ui.viewmodel.HomeUiState
import com.example.avisonettop.ui.viewmodel.HomeViewModel
import com.google.gson.Gson
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AdFormattingTest {
    /**
     * Gson fills whichever model class is given from one JSON shape: id 7, seotitle masaje,
     * has_images "2", and the chosen date and price.
     */
    private fun <T> ad(type: Class<T>, created: String, price: String) = Gson().fromJson(
        """{"id_ad":"7","title":"Masaje","seotitle":"masaje","created":"$created","has_images":"2","price":"$price"}""", type
    )

    @Test
    fun imageUrlsFollowTheCreationDateOrFallBackToTheThumbnail() {
        // A parseable date yields one path per image, images/2024/03/05/7/masaje_N.jpg for N = 1
        // and 2. Text that is not a date yields the single thumbnail uploads/ads/7/thumb_1.jpg.
        for ((created, paths) in listOf(
            "2024-03-05 10:00:00" to listOf("images/2024/03/05/7/masaje_1.jpg", "images/2024/03/05/7/masaje_2.jpg"),
            "sin fecha" to listOf("uploads/ads/7/thumb_1.jpg"),
        )) {
            // HomeAd builds its URLs on listings.example through a method, while Ad and FavoriteAd
            // build them on classifieds.example through a property.
            assertEquals(paths.map { "https://listings.example/$it" }, ad(HomeAd::class.java, created, "").getImageUrls())
            assertEquals(paths.map { "https://classifieds.example/$it" }, ad(Ad::class.java, created, "").imageUrls)
            assertEquals(paths.map { "https://classifieds.example/$it" }, ad(FavoriteAd::class.java, created, "").imageUrls)
        }
    }

    @Test
    fun pricesGetThousandsDotsOrStayAsWritten() {
        // Digits get a dot every three places from the right, so 1234567 becomes $1.234.567. Text
        // that is not a number is shown as written.
        for ((price, shown) in listOf("1234567" to "$1.234.567", "A convenir" to "A convenir")) {
            assertEquals(shown, ad(HomeAd::class.java, "2024-03-05", price).getFormattedPrice())
            assertEquals(shown, ad(Ad::class.java, "2024-03-05", price).formattedPrice)
            assertEquals(shown, ad(FavoriteAd::class.java, "2024-03-05", price).formattedPrice)
        }
    }

    /** Runs HomeViewModel's search for "masaje" against a server that answers the search with [body] (and home with no ads). */
    private fun searchAnswered(body: String): HomeUiState {
        // Port 0 lets the system pick a free port on loopback. Every path answers 200: search.php
        // gets body and all others get {}, so the home load succeeds with no ads.
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply { start() }
        server.createContext("/") { call ->
            call.sendResponseHeaders(200, 0)
            call.responseBody.use { it.write((if (call.requestURI.path.endsWith("search.php")) body else "{}").toByteArray()) }
        }
        // The previous value is saved so finally can restore it, or clear the property if it was
        // unset.
        val baseUrl = System.getProperty("avisonet.baseUrl")
        System.setProperty("avisonet.baseUrl", "http://127.0.0.1:${server.address.port}/")
        RetrofitClient.initialize(ApplicationProvider.getApplicationContext())
        try {
            val viewModel = HomeViewModel()
            // Polls at most 500 times, about 5 s, and never fails by itself. A timeout only shows
            // up later as a failed cast or assertion.
            fun await(done: () -> Boolean) = repeat(500) { if (!done()) { Thread.sleep(10); shadowOf(Looper.getMainLooper()).idle() } }
            // Searching before the home load reaches Success would race with it.
            await { viewModel.uiState is HomeUiState.Success }
            // The padded input must come back as searchQuery "masaje", so the view model trims it.
            viewModel.searchInput = " masaje "
            viewModel.searchAds()
            // While searchMode is "loading", the search has not finished.
            await { (viewModel.uiState as? HomeUiState.Success)?.searchMode != "loading" }
            return viewModel.uiState
        } finally {
            server.stop(0)
            if (baseUrl == null) System.clearProperty("avisonet.baseUrl") else System.setProperty("avisonet.baseUrl", baseUrl)
        }
    }

    @Test
    fun searchReadsResultsAfterLeadingNoiseAndShowsAnErrorBody() {
        // The body starts with a byte order mark and an HTML line break. The view model must skip
        // them to reach the JSON.
        val found = searchAnswered(
            "\uFEFF<br />\n" + """{"success":true,"rows":[{"id_ad":"3","title":"Masaje relajante","created":"2024-03-05"}],"mode":"fulltext","boolean_query":"+masaje*"}"""
        ) as HomeUiState.Success
        assertEquals(listOf("Masaje relajante"), found.searchResults.map { it.title })
        assertEquals(listOf("masaje", "fulltext", "+masaje*"), listOf(found.searchQuery, found.searchMode, found.booleanQuery))
        // A success false answer becomes HomeUiState.Error carrying the server's own error text.
        assertEquals(HomeUiState.Error("Ingresa un termino de busqueda"), searchAnswered("""{"success":false,"error":"Ingresa un termino de busqueda"}"""))
    }
}
