/*
 * Tracks a local sign-in window and a separate server-check stamp in private shared preferences,
 * both stored as epoch milliseconds. markAuthenticated opens a 180-day window and stamps a check,
 * markServerValidated only refreshes the stamp, and the two has-checks compare these against now,
 * which callers may pass in.
 */
package com.example.avisonettop.data.api

import android.content.Context

object AuthSessionPrefs {

    private const val PREFS_NAME = "avisonet_auth_session"
    private const val KEY_VALID_UNTIL = "valid_until"
    private const val KEY_LAST_SERVER_VALIDATION = "last_server_validation"

    /**
     * 180 days is 180 × 86,400,000 = 15,552,000,000 ms; the Long factors keep this from
     * overflowing Int.
     */
    private const val SESSION_DURATION_MS = 180L * 24L * 60L * 60L * 1000L
    private const val SERVER_VALIDATION_TTL_MS = 24L * 60L * 60L * 1000L

    fun markAuthenticated(
        context: Context,
        now: Long = System.currentTimeMillis()
    ) {
        context.applicationContext
            .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit()
            .putLong(KEY_VALID_UNTIL, now + SESSION_DURATION_MS)
            .putLong(KEY_LAST_SERVER_VALIDATION, now)
            .apply()
    }

    fun hasActiveSession(
        context: Context,
        now: Long = System.currentTimeMillis()
    ): Boolean {
        val validUntil = context.applicationContext
            .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .getLong(KEY_VALID_UNTIL, 0L)

        // A missing key reads as 0, so a never-marked or cleared store has no session.
        return validUntil > now
    }

    fun hasFreshServerValidation(
        context: Context,
        now: Long = System.currentTimeMillis()
    ): Boolean {
        val validatedAt = context.applicationContext
            .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .getLong(KEY_LAST_SERVER_VALIDATION, 0L)

        // Zero means never checked; a stamp exactly 24 hours old still counts as fresh, e.g.
        // stamped at 1,000 and checked at 86,401,000.
        return validatedAt > 0L && now - validatedAt <= SERVER_VALIDATION_TTL_MS
    }

    fun markServerValidated(
        context: Context,
        now: Long = System.currentTimeMillis()
    ) {
        context.applicationContext
            .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit()
            .putLong(KEY_LAST_SERVER_VALIDATION, now)
            .apply()
    }

    /**
     * Both keys go at once, so afterwards both checks return false.
     */
    fun clear(context: Context) {
        context.applicationContext
            .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit()
            .clear()
            .apply()
    }
}
