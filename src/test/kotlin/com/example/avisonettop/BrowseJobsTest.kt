package com.example.avisonettop

import android.content.Intent
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import com.example.avisonettop.data.api.RetrofitClient
import com.example.avisonettop.data.model.CreatePromotionOrderRequest
import com.example.avisonettop.data.model.ReviewCreateRequest
import com.example.avisonettop.stubs.Like
import kotlinx.coroutines.runBlocking
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class BrowseJobsTest : AppTest() {

    private fun idOf(user: BackendUser) = standIn.accounts.first { it.email == user.email }.id

    private fun ActivityScenario<MainActivity>.back() = onActivity { it.onBackPressedDispatcher.onBackPressed() }

    private fun openFromHome(title: String) {
        waitForText("Buscar publicaciones")
        compose.onNode(hasScrollToIndexAction()).performScrollToNode(hasText(title))
        compose.onNodeWithText(title).performClick()
        waitForText("Evaluaciones")
    }

    private fun search(word: String) {
        compose.onNode(hasSetTextAction()).performTextReplacement(word)
        compose.onNodeWithText("Buscar").performClick()
    }

    @Test
    fun browseListsFeaturedPermanentAndFreeAdsAndRetriesAFailedLoad() {
        val seller = TestBackend.newAccount("Vendedora").login()
        val featured = seller.createAd("Masaje destacado en Las Condes")
        val permanent = seller.createAd("Masaje premium en Vitacura")
        seller.createAd("Masaje gratis en Maipú", "1234567")
        loggedInAs(seller)
        runBlocking {
            for ((ad, service) in listOf(featured to 1, permanent to 3)) {
                standIn.markOrderPaid(RetrofitClient.instance.createPromotionOrder(CreatePromotionOrderRequest(ad, service, "flow")).idOrder!!)
            }
        }
        val scenario = launch()
        waitForText("Masaje gratis en Maipú")
        val texts = screenTexts().map { it.trim() }
        val places = listOf(
            "Destacados", "Masaje destacado en Las Condes", "Más avisos", "Masaje premium en Vitacura", "Avisos Gratis",
            "Masaje gratis en Maipú", "Masaje gratis en Maipú, atención personalizada", "$1.234.567"
        ).map { texts.indexOf(it) }
        assertTrue("$texts", -1 !in places && places == places.sorted())

        compose.onNodeWithText("Masaje gratis en Maipú").performClick()
        waitForText("Evaluaciones")
        val port = java.net.URI(standIn.baseUrl).port
        standIn.stop()
        try {
            scenario.back()
            waitForText("Reintentar")
        } finally {
            standIn.start(port)
        }
        compose.onNodeWithText("Reintentar").performClick()
        waitForText("Masaje gratis en Maipú")
    }

    @Test
    fun searchShowsResultsOrNoMatchAndClearReturnsToTheSections() {
        TestBackend.newAccount("Vendedor").login().createAd("Masaje zafiroquetzal en Ñuñoa")
        loggedInAs(TestBackend.newAccount("Buscador"))
        launch()
        waitForText("Buscar publicaciones")
        search("zafiroquetzal")
        waitForText("Resultados para \"zafiroquetzal\"")
        waitForText("Masaje zafiroquetzal en Ñuñoa")
        waitForText("1 resultados encontrados. Coincidencias literales.")
        waitForText("Consulta: +zafiroquetzal*")
        search("zafiroquetzales")
        waitForText("No se encontraron resultados")
        compose.onNodeWithText("Limpiar").performClick()
        waitForText("Avisos Gratis")
        assertTrue(screenTexts().none { it.startsWith("Resultados para") })
    }

    @Test
    fun adDetailShowsTheAdItsImagesAndRelatedAdsAndSharesItsLink() {
        val seller = TestBackend.newAccount("Anunciante").login()
        seller.createAd("Masaje tailandés en Recoleta")
        val id = seller.createAd("Masaje con piedras en Santiago", "30000")
        loggedInAs(seller)
        runBlocking {
            val images = (1..2).map { MultipartBody.Part.createFormData("images[]", "$it.jpg", "jpeg$it".toByteArray().toRequestBody()) }
            RetrofitClient.instance.uploadImages("$id".toRequestBody(), images)
        }
        launch()
        openFromHome("Masaje con piedras en Santiago")
        waitForText("$30.000")
        waitForText("Masaje con piedras en Santiago, atención personalizada", substring = true)
        // two images: the pager scrolls one page width
        val pager = compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.HorizontalScrollAxisRange)).fetchSemanticsNodes().first()
        assertEquals(pager.boundsInRoot.width, pager.config[SemanticsProperties.HorizontalScrollAxisRange].maxValue())

        // the share icon (top bar, right) has no label
        val clickable = compose.onAllNodes(hasClickAction())
        clickable[clickable.fetchSemanticsNodes().indexOfFirst { it.boundsInRoot.top < 100f && it.boundsInRoot.left > 300f }].performClick()
        val chooser = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(listOf(Intent.ACTION_CHOOSER, Intent.ACTION_SEND), listOf(chooser.action, send.action))
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("https://listings.example/$id"))

        compose.onNodeWithText("Masaje tailandés en Recoleta").performClick()
        waitForText("Masaje tailandés en Recoleta, atención personalizada", substring = true)
    }

    @Test
    fun likeAndUnlikeOnTheDetailChangeTheCountAndPersist() {
        val adId = TestBackend.newAccount("Masajista").login().createAd("Masaje deportivo en Ñuñoa")
        val buyer = TestBackend.newAccount("Cliente")
        loggedInAs(buyer)
        launch()
        openFromHome("Masaje deportivo en Ñuñoa")
        compose.onNodeWithContentDescription("Me gusta").performClick()
        waitForText("Te gusto este anuncio.")
        assertTrue(Like(idOf(buyer), adId) in standIn.likes && "1" in screenTexts())
        compose.onNodeWithContentDescription("Me gusta").performClick()
        waitForText("Quitaste tu me gusta.")
        assertFalse(Like(idOf(buyer), adId) in standIn.likes || "1" in screenTexts())
    }

    @Test
    fun favouritesListOpensMessagesAndUnlikes() {
        val seller = TestBackend.newAccount("Oferente").login()
        val first = seller.createAd("Masaje descontracturante en La Reina")
        val second = seller.createAd("Masaje prenatal en Macul")
        val fan = TestBackend.newAccount("Fan").login()
        listOf(first, second).forEach { fan.post("api/ads/toggle_like.php", "id_ad" to "$it") }
        loggedInAs(fan)
        val scenario = launch()
        waitForText("Me gusta")
        compose.onNodeWithText("Me gusta").performClick()
        waitForText("Masaje descontracturante en La Reina")
        compose.onAllNodesWithText("Ver aviso")[1].performClick()
        waitForText("Masaje descontracturante en La Reina, atención personalizada", substring = true)
        scenario.back()
        waitForText("Masaje prenatal en Macul")
        compose.onAllNodesWithText("Enviar mensaje")[1].performClick()
        waitForText("Escribe un mensaje")
        assertTrue("Masaje descontracturante en La Reina" in screenTexts() && standIn.chats.any { it.adId == first && it.buyerId == idOf(fan) })
        scenario.back()
        waitForText("Masaje prenatal en Macul")
        compose.onAllNodesWithContentDescription("Quitar de Me gusta")[0].performClick()
        compose.waitUntil(10_000) { "Masaje prenatal en Macul" !in screenTexts() }
        assertEquals(listOf(Like(idOf(fan), first)), standIn.likes.filter { it.userId == idOf(fan) })
    }

    @Test
    fun reviewSavesTheStatsAndASecondReviewShowsTheStandInError() {
        val seller = TestBackend.newAccount("Terapeuta").login()
        val other = seller.createAd("Masaje reductivo en Quilicura")
        seller.createAd("Masaje linfático en Independencia")
        loggedInAs(TestBackend.newAccount("Visitante"))
        launch()
        openFromHome("Masaje linfático en Independencia")
        compose.onNodeWithContentDescription("4").performClick()
        compose.onNode(hasSetTextAction()).performTextInput("Muy buena atención")
        compose.onNodeWithText("Enviar evaluación").performClick()
        waitForText("Evaluacion guardada correctamente")
        waitForText("4.0 de 5 (1 evaluaciones)")
        waitForText("Visitante - 4/5")
        waitForText("Muy buena atención")

        compose.onNodeWithText("Masaje reductivo en Quilicura").performClick()
        waitForText("Masaje reductivo en Quilicura, atención personalizada", substring = true)
        runBlocking { RetrofitClient.instance.createReview(ReviewCreateRequest(other, 5)) }
        compose.onNodeWithText("Enviar evaluación").performClick()
        waitForText("Ya evaluaste este anuncio")
    }
}
