/*
 * Keeps at most one presence session id in private SharedPreferences under a fixed key, and
 * returns null when none is stored. Writes and removals use apply(), so the in-memory value
 * changes at once while the disk write happens in the background.
 */
package com.example.avisonettop.tracking

import android.content.Context

object AppPresencePrefs {
    private const val PREFS_NAME = "app_presence_prefs"
    private const val KEY_SESSION_UUID = "session_uuid"

    fun getSessionUuid(context: Context): String? {
        return context
            .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .getString(KEY_SESSION_UUID, null)
    }

    fun setSessionUuid(context: Context, sessionUuid: String) {
        context
            .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit()
            .putString(KEY_SESSION_UUID, sessionUuid)
            .apply()
    }

    fun clearSessionUuid(context: Context) {
        context
            .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit()
            .remove(KEY_SESSION_UUID)
            .apply()
    }
}
