/*
 * An OkHttp cookie jar that holds cookies in a map and mirrors each one as a JSON string in a
 * private preferences file, so cookies outlive the process. The constructor reloads stored entries
 * and drops unreadable or expired ones. Saving first stretches each cookie's expiry through
 * normalizeCookie, and loading or checking prunes expired cookies from both the map and the file.
 * Every touch of the map runs inside synchronized(this).
 */
package com.example.avisonettop.data.api

import android.content.Context
import android.content.SharedPreferences

import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

import org.json.JSONObject

class PersistentCookieJar(context: Context) : CookieJar {

    private val prefs: SharedPreferences = context.applicationContext
        .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /**
     * Keys come from cookieKey, so a new cookie with the same name, domain and path replaces the
     * old one both here and in preferences.
     */
    private val cookies = mutableMapOf<String, Cookie>()

    init {
        loadPersistedCookies()
    }

    override fun saveFromResponse(
        url: HttpUrl,
        cookies: List<Cookie>
    ) {
        synchronized(this) {
            // One editor collects every cookie of the response and is written once with apply,
            // which saves asynchronously.
            val editor = prefs.edit()

            cookies.forEach { cookie ->
                val normalizedCookie = normalizeCookie(cookie)
                val key = cookieKey(normalizedCookie)

                // The parameter named cookies shadows the field, hence this.cookies.
                this.cookies[key] = normalizedCookie
                editor.putString(key, serialize(normalizedCookie))
            }

            editor.apply()
        }
    }

    override fun loadForRequest(url: HttpUrl): List<Cookie> {
        synchronized(this) {
            removeExpiredCookies()

            // Cookie.matches compares domain, path and the secure flag against the request url.
            return cookies.values.filter { cookie ->
                cookie.matches(url)
            }
        }
    }

    fun clear() {
        synchronized(this) {
            cookies.clear()
            prefs.edit().clear().apply()
        }
    }

    fun hasCookies(): Boolean {
        synchronized(this) {
            removeExpiredCookies()
            return cookies.isNotEmpty()
        }
    }

    private fun loadPersistedCookies() {
        synchronized(this) {
            cookies.clear()

            // Entries that are not strings are skipped but left in the file.
            prefs.all.forEach { (key, value) ->
                val raw = value as? String ?: return@forEach

                val cookie = deserialize(raw) ?: run {
                    prefs.edit().remove(key).apply()
                    return@forEach
                }

                // normalizeCookie gives every stored cookie an expiry, so this check covers them
                // all.
                if (cookie.persistent && cookie.expiresAt < System.currentTimeMillis()) {
                    prefs.edit().remove(key).apply()
                    return@forEach
                }

                cookies[key] = cookie
            }
        }
    }

    private fun removeExpiredCookies() {
        val now = System.currentTimeMillis()
        // filterValues builds a new map, so removing from cookies below does not alter the key set
        // being walked.
        val expiredKeys = cookies
            .filterValues { cookie ->
                cookie.persistent && cookie.expiresAt < now
            }
            .keys

        // Returns early so no editor is opened when nothing has expired.
        if (expiredKeys.isEmpty()) return

        val editor = prefs.edit()
        expiredKeys.forEach { key ->
            cookies.remove(key)
            editor.remove(key)
        }

        editor.apply()
    }

    private fun serialize(cookie: Cookie): String {
        return JSONObject()
            .put("name", cookie.name)
            .put("value", cookie.value)
            .put("expiresAt", cookie.expiresAt)
            .put("domain", cookie.domain)
            .put("path", cookie.path)
            .put("secure", cookie.secure)
            .put("httpOnly", cookie.httpOnly)
            .put("persistent", cookie.persistent)
            .put("hostOnly", cookie.hostOnly)
            .toString()
    }

    // Every stored cookie lives at least SESSION_DURATION_MS, session cookies included;
    // one that the server sends already expired keeps its expiry, so it is dropped.
    private fun normalizeCookie(cookie: Cookie): Cookie {
        val sessionExpiresAt = System.currentTimeMillis() + SESSION_DURATION_MS
        val expiresAt = if (cookie.persistent) {
            // A cookie expiring in 7 days is pushed to now plus 180 days, while one expiring in
            // 365 days keeps its own later time.
            if (cookie.expiresAt < System.currentTimeMillis()) cookie.expiresAt else maxOf(cookie.expiresAt, sessionExpiresAt)
        } else {
            sessionExpiresAt
        }

        val builder = Cookie.Builder()
            .name(cookie.name)
            .value(cookie.value)
            .path(cookie.path)
            .expiresAt(expiresAt)

        // Keeps host-only versus domain-wide matching the same as in the cookie received.
        if (cookie.hostOnly) {
            builder.hostOnlyDomain(cookie.domain)
        } else {
            builder.domain(cookie.domain)
        }

        if (cookie.secure) {
            builder.secure()
        }

        if (cookie.httpOnly) {
            builder.httpOnly()
        }

        return builder.build()
    }

    private fun deserialize(raw: String): Cookie? {
        return try {
            val json = JSONObject(raw)

            val builder = Cookie.Builder()
                .name(json.getString("name"))
                .value(json.getString("value"))
                .path(json.getString("path"))

            val domain = json.getString("domain")

            if (json.optBoolean("hostOnly", false)) {
                builder.hostOnlyDomain(domain)
            } else {
                builder.domain(domain)
            }

            if (json.optBoolean("secure", false)) {
                builder.secure()
            }

            if (json.optBoolean("httpOnly", false)) {
                builder.httpOnly()
            }

            // Without the persistent flag no expiry is set, so the builder returns a
            // non-persistent cookie.
            if (json.optBoolean("persistent", false)) {
                builder.expiresAt(json.getLong("expiresAt"))
            }

            builder.build()
        } catch (_: Exception) {
            null
        }
    }

    private fun cookieKey(cookie: Cookie): String {
        // A cookie named sid on path / gives "sid|<domain>|/"; the pipe also appears in the
        // preferences key.
        return "${cookie.name}|${cookie.domain}|${cookie.path}"
    }

    companion object {
        private const val PREFS_NAME = "avisonet_persistent_cookies"
        /**
         * Same 180-day span as in AuthSessionPrefs but declared separately, so changing one leaves
         * the other as it is.
         */
        private const val SESSION_DURATION_MS = 180L * 24L * 60L * 60L * 1000L
    }
}
