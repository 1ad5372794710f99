/*
 * Checks PersistentCookieJar and AuthSessionPrefs directly. Each new PersistentCookieJar(context)
 * reads only what was written to SharedPreferences, so the assertions show what survives a restart
 * rather than what sits in memory. sessionPrefsWindows fixes now to test the exact edges of the
 * 180-day active window and the one-day freshness window.
 */
package com.example.avisonettop.data.api

import androidx.test.core.app.ApplicationProvider
import android.content.Context
import okhttp3.Cookie
import okhttp3.HttpUrl.Companion.toHttpUrl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SessionStorageTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val url = "http://127.0.0.1/api/auth/login.php".toHttpUrl()
    private val day = 24L * 60L * 60L * 1000L

    /**
     * Without expiresAt, OkHttp builds a session cookie whose persistent flag is false.
     */
    private fun cookie(name: String, expiresAt: Long? = null): Cookie {
        val builder = Cookie.Builder().name(name).value("v-$name").hostOnlyDomain("127.0.0.1").path("/")
        if (expiresAt != null) builder.expiresAt(expiresAt)
        return builder.build()
    }

    @Test
    fun cookieJarKeepsSessionCookiesFor180DaysAndDropsExpiredOnes() {
        val jar = PersistentCookieJar(context)
        jar.saveFromResponse(url, listOf(cookie("PHPSESSID")))

        // Reading through a fresh jar proves the cookie was written to storage. It comes back
        // persistent even though it was saved as a session cookie.
        val restored = PersistentCookieJar(context).loadForRequest(url).single()
        assertEquals("v-PHPSESSID", restored.value)
        assertTrue(restored.persistent)
        val expected = System.currentTimeMillis() + 180L * day
        // The expiry must fall within one minute of now plus 180 days.
        assertTrue(Math.abs(restored.expiresAt - expected) < 60_000L)

        jar.clear()
        assertFalse(jar.hasCookies())
        // A second instance also finds nothing, so clear() removes the stored entries, not just
        // the in-memory ones.
        assertFalse(PersistentCookieJar(context).hasCookies())
    }

    @Test
    fun aCookieTheServerSendsExpiredRemovesTheStoredOne() {
        val jar = PersistentCookieJar(context)
        jar.saveFromResponse(url, listOf(cookie("PHPSESSID")))
        // Max-Age=0 makes OkHttp parse a cookie that has already expired. Saving it must delete
        // the stored PHPSESSID rather than add a second entry.
        jar.saveFromResponse(url, listOf(Cookie.parse(url, "PHPSESSID=deleted; expires=Thu, 01-Jan-1970 00:00:01 GMT; Max-Age=0; path=/")!!))

        assertTrue(jar.loadForRequest(url).isEmpty())
        assertFalse(PersistentCookieJar(context).hasCookies())
    }

    @Test
    fun cookieJarDropsAnExpiredCookieOnLoad() {
        // Writes an entry straight into the jar's preferences under the key name|domain|path. Its
        // expiresAt is one day in the past.
        val prefs = context.getSharedPreferences("avisonet_persistent_cookies", Context.MODE_PRIVATE)
        prefs.edit().putString(
            "old|127.0.0.1|/",
            """{"name":"old","value":"x","expiresAt":${System.currentTimeMillis() - day},"domain":"127.0.0.1",""" +
                """"path":"/","secure":false,"httpOnly":false,"persistent":true,"hostOnly":true}"""
        ).commit()

        val jar = PersistentCookieJar(context)
        assertTrue(jar.loadForRequest(url).isEmpty())
        assertFalse(jar.hasCookies())
        // Loading also deletes the expired entry from storage, not only from the returned list.
        assertFalse(prefs.contains("old|127.0.0.1|/"))
    }

    @Test
    fun sessionPrefsWindows() {
        // A fixed clock makes the window edges exact.
        val now = 1_000_000_000_000L
        assertFalse(AuthSessionPrefs.hasActiveSession(context, now))
        assertFalse(AuthSessionPrefs.hasFreshServerValidation(context, now))

        AuthSessionPrefs.markAuthenticated(context, now)
        // 179 and 181 days fall on either side of the 180-day active window.
        assertTrue(AuthSessionPrefs.hasActiveSession(context, now + 179L * day))
        assertFalse(AuthSessionPrefs.hasActiveSession(context, now + 181L * day))
        assertTrue(AuthSessionPrefs.hasFreshServerValidation(context, now + day))
        // Freshness holds at exactly one day after the mark and ends one millisecond later.
        assertFalse(AuthSessionPrefs.hasFreshServerValidation(context, now + day + 1))

        AuthSessionPrefs.clear(context)
        assertFalse(AuthSessionPrefs.hasActiveSession(context, now))
    }
}
