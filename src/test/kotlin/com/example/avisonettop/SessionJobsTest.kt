package com.example.avisonettop

import android.content.Context
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.test.core.app.ApplicationProvider
import com.example.avisonettop.data.api.AuthSessionPrefs
import com.example.avisonettop.data.api.RetrofitClient
import com.example.avisonettop.tracking.AppPresencePrefs
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class SessionJobsTest : AppTest() {
    private val context: Context get() = ApplicationProvider.getApplicationContext()

    private fun type(label: String, text: String) = compose.onNodeWithText(label).performTextInput(text)
    /**
     * Requiring a click action skips non-clickable nodes with the same text, which matters because
     * "Crear cuenta" is used both to open the form and to submit it.
     */
    private fun click(text: String) = compose.onNode(hasText(text) and hasClickAction()).performClick()
    private fun pick(field: String, option: String) {
        compose.onNodeWithText(field).performClick()
        // Options only appear after the field is opened, so each one is awaited before tapping.
        waitForText(option)
        compose.onNodeWithText(option).performClick()
    }
    private fun userId(user: BackendUser) = standIn.accounts.first { it.email == user.email }.id

    private fun logInThroughTheForm(user: BackendUser, password: String = user.password) {
        type("Correo electrónico", user.email)
        type("Contraseña", password)
        click("Iniciar sesión")
    }

    @Test
    fun aSessionTheServerRefusesIsClearedAndTheAppLandsOnLogin() {
        loggedInAs(TestBackend.newAccount("Caducada"))
        // Logging out on the server makes the stored cookies invalid while the app still holds
        // them.
        runBlocking { RetrofitClient.instance.logout() }
        // The local login time is set 181 days before now (181 × 86,400,000 ms). The app must
        // still end on login with no cookies and no active session.
        AuthSessionPrefs.markAuthenticated(context, System.currentTimeMillis() - 181L * 86_400_000L)

        launch()
        waitForText("Crear cuenta")
        assertFalse(RetrofitClient.hasPersistedCookies())
        assertFalse(AuthSessionPrefs.hasActiveSession(context))
    }

    @Test
    fun logInShowsTheServersErrorThenGoesToBrowse() {
        val user = TestBackend.newAccount("Lucia")
        launch()
        waitForText("Crear cuenta")
        logInThroughTheForm(user, "equivocada")
        waitForText("Correo o contrasena incorrectos")

        compose.onNodeWithText("Contraseña").performTextClearance()
        type("Contraseña", user.password)
        click("Iniciar sesión")
        waitForText("Mis avisos")
        assertTrue(AuthSessionPrefs.hasActiveSession(context))
    }

    @Test
    fun twoFactorLoginTakesTheMailedCode() {
        val user = TestBackend.newAccount("Doble")
        standIn.enableTwoFactor(user.email)
        launch()
        waitForText("Crear cuenta")
        logInThroughTheForm(user)
        waitForText("Verificación en dos pasos")

        type("Código", "000000")
        click("Verificar")
        waitForText("Codigo incorrecto")
        compose.onNodeWithText("Código").performTextClearance()
        // The code is taken from the user's latest mail, as the text after the first ": ". For
        // example, a body ending in ": 123456" gives "123456".
        type("Código", standIn.outbox.last { it.to == user.email }.body.substringAfter(": ").trim())
        click("Verificar")
        waitForText("Mis avisos")
    }

    @Test
    fun registerChecksTheFormLoadsTheLocationsAndCreatesTheAccount() {
        // The nanoTime suffix gives each run its own email, so registration never collides with an
        // existing account.
        val email = "registro${System.nanoTime()}@example.cl"
        launch()
        waitForText("Crear cuenta")
        click("Crear cuenta")
        waitForText("Nombre completo")
        // Submitting the empty form must show the missing-fields error before any location check.
        click("Crear cuenta")
        waitForText("Completa nombre, correo y fecha de nacimiento")

        type("Nombre completo", "Rosa Pérez")
        type("Correo electronico", email)
        type("Fecha de nacimiento (AAAA-MM-DD)", "1990-04-12")
        type("Telefono", "912345678")
        // Both toggles are switched on, so the next error can only be the incomplete location.
        compose.onAllNodes(isToggleable()).apply { get(0).performClick(); get(1).performClick() }
        click("Crear cuenta")
        waitForText("Debes seleccionar una ubicacion completa")

        pick("Pais", "Chile")
        pick("Region", "Región Metropolitana")
        pick("Ciudad", "Santiago")
        pick("Comuna / Distrito", "Providencia")
        click("Crear cuenta")
        waitForText("Cuenta creada. Revisa tu correo para activarla.")
        assertEquals("Activa tu cuenta de Avisonet", standIn.outbox.last { it.to == email }.subject)
        // The account is stored with district 1311, the id of the Providencia option picked above.
        assertEquals("1311", standIn.accounts.first { it.email == email }.profile["id_district"])
    }

    @Test
    fun recoverPasswordAsksForTheEmailThenMailsTheReset() {
        val user = TestBackend.newAccount("Olvido")
        launch()
        waitForText("Crear cuenta")
        click("¿Olvidaste tu contraseña?")
        waitForText("Recuperar contraseña")
        click("Enviar")
        waitForText("Ingresa tu correo electronico")

        type("Correo electrónico", user.email)
        click("Enviar")
        waitForText("Te enviamos un correo con instrucciones.")
        // The outbox is read without filtering, so the reset mail must be the last message sent.
        assertEquals("Restablece tu contrasena de Avisonet", standIn.outbox.last().subject)
        assertEquals(user.email, standIn.outbox.last().to)
    }

    @Test
    fun logOutEndsTheSessionAndLeavesOnlyLogin() {
        val user = TestBackend.newAccount("Saliente")
        loggedInAs(user)
        val scenario = launch()
        waitForText("Mis avisos")
        compose.onNodeWithContentDescription("Cerrar sesión").performClick()
        waitForText("Crear cuenta")

        // The server must no longer hold any session for this user.
        assertTrue(standIn.sessions.values.none { it.userId == userId(user) })
        assertFalse(RetrofitClient.hasPersistedCookies())
        assertFalse(AuthSessionPrefs.hasActiveSession(context))
        // Once logged out, back must finish the activity, which shows no screen is left on the
        // back stack behind login.
        scenario.onActivity {
            it.onBackPressedDispatcher.onBackPressed()
            assertTrue(it.isFinishing)
        }
    }

    @Test
    fun dashboardWithoutAValidSessionLandsOnLogin() {
        loggedInAs(TestBackend.newAccount("Protegida"))
        launch()
        waitForText("Mis avisos")
        // Only the client cookies are dropped, so the next guarded navigation has to notice the
        // missing session and send the user to login.
        RetrofitClient.clearCookies()

        click("Mis avisos")
        waitForText("Crear cuenta")
    }

    @Test
    fun presenceStartsAndStopsWithOneSessionUuid() {
        val user = TestBackend.newAccount("Presente")
        loggedInAs(user)
        launch()
        waitForText("Mis avisos")
        // Records are filtered per user and kind, so entries from other tests do not count.
        fun records(kind: String) = standIn.presence.filter { it.userId == userId(user) && it.kind == kind }
        compose.waitUntil(10_000) { records("start").isNotEmpty() }
        val uuid = AppPresencePrefs.getSessionUuid(context)
        // Every start record must carry the stored uuid and the app's version name and code.
        assertTrue(records("start").all { it.sessionUuid == uuid && it.versionName == "1.2.0" && it.versionCode == 177773143 })

        // the process lifecycle is one per JVM under Robolectric: its events are sent to it directly
        val process = ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        // On stop, a stop record with the same uuid must be sent and the stored uuid cleared.
        compose.waitUntil(10_000) { records("stop").any { it.sessionUuid == uuid } && AppPresencePrefs.getSessionUuid(context) == null }

        process.handleLifecycleEvent(Lifecycle.Event.ON_START)
        // A new start must create a fresh uuid and report it in a new start record.
        val next = AppPresencePrefs.getSessionUuid(context)
        assertNotEquals(uuid, next)
        compose.waitUntil(10_000) { records("start").any { it.sessionUuid == next } }
    }
}
