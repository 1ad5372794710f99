package com.example.avisonettop

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import com.google.gson.Gson
import java.io.ByteArrayInputStream
import java.util.concurrent.TimeUnit
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Starts a chat about [adId] as this user; returns the thread id. */
internal fun BackendUser.startChat(adId: Int): Int =
    Regex("\"id_thread\":(\\d+)").find(post("api/chat/start.php", "id_ad" to "$adId"))!!.groupValues[1].toInt()

/** Posts JSON as the app does, as [user] (on a phone of its own) or as a visitor without session. */
private fun postJson(user: BackendUser?, path: String, vararg fields: Pair<String, Any>): String {
    val jar = mutableListOf<Cookie>()
    val client = OkHttpClient.Builder().cookieJar(object : CookieJar {
        override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) { jar += cookies }
        override fun loadForRequest(url: HttpUrl) = jar
    }).build()
    fun post(p: String, body: Any) = client.newCall(
        Request.Builder().url(TestBackend.standIn.baseUrl + p)
            .post(Gson().toJson(body).toRequestBody("application/json".toMediaType())).build()
    ).execute().use { it.body!!.string() }
    user?.let { post("api/auth/login.php", mapOf("email" to it.email, "password" to it.password)) }
    return post(path, fields.toMap())
}

private fun BackendUser.say(threadId: Int, text: String) = postJson(this, "api/chat/send.php", "id_thread" to threadId, "message" to text)

class MessagingJobsTest : AppTest() {
    private fun openAd(title: String) {
        waitForText(title)
        compose.onNodeWithText(title).performClick()
        waitForText("Evaluaciones")
    }

    private fun openTab(tab: String, text: String) {
        waitForText(tab)
        compose.onNodeWithText(tab).performClick()
        waitForText(text)
    }

    @Test
    fun aBuyerStartsAChatFromTheAdDetail() {
        TestBackend.newAccount("Vendedora").login().createAd("Reflexología podal + masaje de manos")
        val buyer = TestBackend.newAccount("Comprador")
        loggedInAs(buyer)
        launch()
        openAd("Reflexología podal + masaje de manos")
        compose.onNodeWithText("Enviar mensaje").performClick()

        waitForText("Escribe un mensaje")
        compose.onNodeWithText("Reflexología podal + masaje de manos").assertExists()
        compose.onNodeWithText("Enviar mensaje").assertDoesNotExist()
        val buyerId = standIn.accounts.first { it.email == buyer.email }.id
        assertEquals(listOf(buyerId), standIn.chats.filter { it.adTitle.startsWith("Reflexología podal") }.map { it.buyerId })
    }

    @Test
    fun theChatListShowsThreadsAsSellerAndAsBuyer() {
        val me = TestBackend.newAccount("Andrea").login()
        val other = TestBackend.newAccount("Bruno").login()
        val myAd = me.createAd("Bicicleta de ruta aro 28")
        val otherAd = other.createAd("Guitarra acústica Yamaha")
        other.say(other.startChat(myAd), "¿Aún tienes la bicicleta?")
        val asBuyer = me.startChat(otherAd)
        me.say(asBuyer, "¿Incluye estuche?")
        other.say(asBuyer, "Sí, incluye estuche")
        loggedInAs(me)
        launch()
        openTab("Mensajes", "¿Aún tienes la bicicleta?")

        compose.onNodeWithText("Sí, incluye estuche").assertExists()
        compose.onNodeWithText("Bicicleta de ruta aro 28").assertExists()
        assertEquals(2, compose.onAllNodesWithText("Bruno").fetchSemanticsNodes().size)
        assertEquals(2, compose.onAllNodesWithText("1").fetchSemanticsNodes().size)
        compose.onNodeWithText("Guitarra acústica Yamaha").performClick()
        waitForText("¿Incluye estuche?")
    }

    @Test
    fun aChatThreadLoadsPollsSendsTextAndAnImage() {
        val seller = TestBackend.newAccount("Carla").login()
        val buyer = TestBackend.newAccount("Diego").login()
        val thread = buyer.startChat(seller.createAd("Sesión de fotos en exteriores"))
        seller.say(thread, "Hola Diego, ¿qué fecha te acomoda?")
        val room = { standIn.chats.first { it.id == thread } }
        loggedInAs(buyer)
        val scenario = launch()
        openTab("Mensajes", "Sesión de fotos en exteriores")
        compose.onNodeWithText("Sesión de fotos en exteriores").performClick()
        waitForText("Hola Diego, ¿qué fecha te acomoda?")

        compose.onNodeWithContentDescription("Enviar").performClick()
        assertEquals(1, room().messages.size)
        compose.onNode(hasSetTextAction()).performTextInput("El sábado en la mañana")
        compose.onNodeWithContentDescription("Enviar").performClick()
        waitForText("Escribe un mensaje")
        waitForText("El sábado en la mañana")
        assertEquals("El sábado en la mañana", room().messages.last().text)

        seller.say(thread, "Perfecto, te espero")
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS)
        waitForText("Perfecto, te espero")

        val photo = Uri.parse("content://media/picker/0/com.android.providers.media.photopicker/media/1000000033")
        shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>().contentResolver)
            .registerInputStreamSupplier(photo) {
                check(Looper.myLooper() != Looper.getMainLooper()) { "read on the main thread" }
                ByteArrayInputStream(byteArrayOf(-1, -40, -1, -32, 0, 16))
            }
        compose.onNodeWithContentDescription("Adjuntar").performClick()
        scenario.onActivity { activity ->
            val started = shadowOf(activity).nextStartedActivityForResult
            shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(photo))
        }
        compose.waitUntil(10_000) { compose.waitForIdle(); room().messages.size == 4 }
        assertEquals(6, room().messages.last().media!!.size)
        compose.waitUntil(10_000) { screenTexts().count { it.matches(Regex("\\d{4}-\\d\\d-\\d\\d .*")) } == 4 }
    }

    @Test
    @Config(qualifiers = "w320dp-h2000dp") // a wider screen makes Robolectric loop over a text field in a dialog (robolectric#8460)
    fun aGuestContactsTheSellerAndFindsTheThreadAgain() {
        val seller = TestBackend.newAccount("Elena").login()
        val ad = seller.createAd("Tarot y lectura de cartas")
        launch()
        waitForText("Ver avisos sin iniciar sesión")
        compose.onNodeWithText("Ver avisos sin iniciar sesión").performClick()
        openAd("Tarot y lectura de cartas")
        compose.onNodeWithText("Contactar como invitado").performClick()
        waitForText("Contactar al vendedor")
        listOf("Nombre" to "Camila", "Correo" to "camila@example.cl", "Celular" to "987654321", "RUT" to "12.345.678-9")
            .forEach { (label, value) -> compose.onNode(hasSetTextAction() and hasText(label)).performTextInput(value) }
        compose.onNode(isToggleable()).performClick()
        compose.onNodeWithText("Enviar").performClick()
        waitForText("Ingresa un RUT válido.")
        assertTrue(standIn.guestThreads.none { it.adId == ad })

        compose.onNode(hasSetTextAction() and hasText("RUT")).performTextReplacement("12.345.678-5")
        compose.onNodeWithText("Enviar").performClick()
        waitForText("Mensaje enviado")
        val lead = standIn.guestThreads.single { it.adId == ad }
        assertEquals(listOf("Camila", "camila@example.cl", "123456785"), listOf(lead.name, lead.email, lead.rut))

        compose.onNodeWithText("Contactar como invitado").performClick()
        compose.onNode(hasSetTextAction() and hasText("Correo")).performTextInput("camila@example.cl")
        compose.onNode(hasSetTextAction() and hasText("RUT")).performTextInput("12345678-5")
        compose.onNodeWithText("Continuar conversación").performClick()
        waitForText("Conversación encontrada", substring = true)
    }

    @Test
    fun theSellerReadsAndAnswersGuestMessages() {
        val seller = TestBackend.newAccount("Fernanda").login()
        val ad = seller.createAd("Depilación láser")
        postJson(
            null, "api/public/guest_messages/send.php", "id_ad" to ad, "name" to "Gonzalo", "email" to "gonzalo@example.cl",
            "phone" to "911111111", "rut" to "12.345.678-5", "message" to "¿Atienden los domingos?", "privacy_accepted" to true
        )
        loggedInAs(seller)
        launch()
        openTab("Consultas", "Gonzalo")
        compose.onNodeWithText("¿Atienden los domingos?").assertExists()
        compose.onNodeWithText("1").assertExists()
        compose.onNodeWithText("Gonzalo").performClick()

        waitForText("Conversación con Gonzalo")
        compose.onNodeWithText("¿Atienden los domingos?").assertExists()
        compose.onNode(hasSetTextAction()).performTextInput("Sí, de 10 a 14 horas")
        compose.onNodeWithText("Enviar").performClick()
        waitForText("Sí, de 10 a 14 horas")
        assertEquals("Sí, de 10 a 14 horas", standIn.guestThreads.first { it.adId == ad }.messages.last().text)
        assertEquals("gonzalo@example.cl", standIn.outbox.last().to)
    }
}
