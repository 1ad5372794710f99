/*
 * Drives AuthSessionManager.ensureAuthenticated and StartupViewModel against locally dated
 * validations, server-side logouts and unreachable servers. session() arranges the login, the
 * server state and the validation age, in that order, because markAuthenticated must come after
 * the login to set the date the case needs. withServerAt temporarily repoints RetrofitClient at a
 * refused port or an unknown path. The assertions then show when the cookies and the local session
 * survive and when they are cleared.
 */
package com.example.avisonettop.data.api

import android.app.Application
import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.example.avisonettop.AppTest
import com.example.avisonettop.TestBackend
import com.example.avisonettop.ui.viewmodel.StartupUiState
import com.example.avisonettop.ui.viewmodel.StartupViewModel
import java.net.ServerSocket
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class AuthSessionManagerTest : AppTest() {
    private val context: Context get() = ApplicationProvider.getApplicationContext()
    /**
     * One day in milliseconds, used to age the last validation.
     */
    private val day = 86_400_000L

    /** Logs in, optionally ends the session on the server, and dates the device's last validation [validatedAgo]. */
    private fun session(validatedAgo: Long, endedOnServer: Boolean = true) {
        loggedInAs(TestBackend.newAccount("Sesion"))
        // Ending the session here leaves the app holding a cookie that the server no longer
        // accepts.
        if (endedOnServer) runBlocking { RetrofitClient.instance.logout() }
        AuthSessionPrefs.markAuthenticated(context, System.currentTimeMillis() - validatedAgo)
    }

    /**
     * Binds port 0 to get a free port and closes the socket right away, so the returned URL points
     * at a port that is no longer bound.
     */
    private fun closedPort() = "http://127.0.0.1:${ServerSocket(0).use { it.localPort }}/"

    /** Runs [block] with the app pointed at [url], then points it back at the stand-in. */
    private fun withServerAt(url: String, block: () -> Unit) = try {
        System.setProperty("avisonet.baseUrl", url)
        RetrofitClient.initialize(context)
        block()
    } finally {
        System.setProperty("avisonet.baseUrl", standIn.baseUrl)
        RetrofitClient.initialize(context)
    }

    /**
     * Idles the main looper every 10 ms for up to 10 s until the state leaves Loading. After the
     * deadline it returns the state as it stands, so a stuck Loading fails the caller's
     * assertEquals.
     */
    private fun startupState(): StartupUiState {
        val viewModel = StartupViewModel(context as Application)
        val deadline = System.currentTimeMillis() + 10_000
        while (viewModel.uiState == StartupUiState.Loading && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return viewModel.uiState
    }

    @Test
    fun ensureAuthenticatedAsksTheServerOnlyWhenTheLastValidationIsOld() = runBlocking {
        // A validation dated now, with no login before it, still yields false and clears the mark,
        // so a fresh date alone is not enough.
        AuthSessionPrefs.markAuthenticated(context)
        assertFalse(AuthSessionManager.ensureAuthenticated(context))
        assertFalse(AuthSessionPrefs.hasActiveSession(context))

        // The server session is already ended, yet a validation dated now returns true and keeps
        // the cookies: the server is not asked.
        session(validatedAgo = 0)
        assertTrue(AuthSessionManager.ensureAuthenticated(context))
        assertTrue(RetrofitClient.hasPersistedCookies())

        // Two days is past the one-day freshness window checked in SessionStorageTest, so the
        // server is asked. It rejects the ended session, and the cookies and the local session are
        // both dropped.
        AuthSessionPrefs.markAuthenticated(context, System.currentTimeMillis() - 2 * day)
        assertFalse(AuthSessionManager.ensureAuthenticated(context))
        assertFalse(RetrofitClient.hasPersistedCookies())
        assertFalse(AuthSessionPrefs.hasActiveSession(context))
    }

    @Test
    fun ensureAuthenticatedKeepsAnActiveSessionWhenTheServerFails() {
        session(validatedAgo = 2 * day, endedOnServer = false)
        // Neither a refused connection nor a path the server does not know clears a session whose
        // local mark is still within its active window.
        for (url in listOf(closedPort(), standIn.baseUrl + "missing/")) withServerAt(url) {
            assertTrue(runBlocking { AuthSessionManager.ensureAuthenticated(context) })
            assertTrue(RetrofitClient.hasPersistedCookies())
        }
        // With the local session cleared, the same server failure gives false, so the active local
        // session is what kept the earlier result true.
        AuthSessionPrefs.clear(context)
        withServerAt(closedPort()) { assertFalse(runBlocking { AuthSessionManager.ensureAuthenticated(context) }) }
    }

    @Test
    fun startupRestoresALapsedSessionThroughTheServerAndKeepsItWhenTheServerFails() {
        // 181 days is past the 180-day active window, so startup has to restore the session
        // through the server. The session is still alive there, so it succeeds and the mark
        // becomes active again.
        session(validatedAgo = 181 * day, endedOnServer = false)
        assertEquals(StartupUiState.Authenticated, startupState())
        assertTrue(AuthSessionPrefs.hasActiveSession(context))

        for (url in listOf(closedPort(), standIn.baseUrl + "missing/")) withServerAt(url) {
            // The mark is dated back each round because the previous startup refreshed it into the
            // active window.
            AuthSessionPrefs.markAuthenticated(context, System.currentTimeMillis() - 181 * day)
            assertEquals(StartupUiState.Authenticated, startupState())
            assertTrue(RetrofitClient.hasPersistedCookies())
        }
    }
}
