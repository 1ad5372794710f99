/*
 * Decides whether a usable login session exists and refreshes it through the auto-login endpoint
 * only when local state is missing or stale. Without persisted cookies it clears the session and
 * returns false. A lock-free check answers the common fresh case, and a mutex serializes refreshes
 * so concurrent callers make at most one network call at a time.
 */
package com.example.avisonettop.data.api

import android.content.Context

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

import retrofit2.HttpException

object AuthSessionManager {
    private val refreshMutex = Mutex()

    suspend fun ensureAuthenticated(context: Context): Boolean {
        val appContext = context.applicationContext
        if (!RetrofitClient.hasPersistedCookies()) {
            clearSession(appContext)
            return false
        }

        if (AuthSessionPrefs.hasActiveSession(appContext) &&
            AuthSessionPrefs.hasFreshServerValidation(appContext)
        ) {
            return true
        }

        return refreshMutex.withLock {
            // Re-check under the lock: another caller may have refreshed the session meanwhile
            if (!RetrofitClient.hasPersistedCookies()) {
                clearSession(appContext)
                return@withLock false
            }

            if (AuthSessionPrefs.hasActiveSession(appContext) &&
                AuthSessionPrefs.hasFreshServerValidation(appContext)
            ) {
                return@withLock true
            }

            try {
                val response = RetrofitClient.instance.autoLogin()
                if (response.success) {
                    AuthSessionPrefs.markAuthenticated(appContext)
                    true
                } else {
                    clearSession(appContext)
                    false
                }
            } catch (error: HttpException) {
                // Only 401 and 403 clear the session. Any other status, such as 500, returns the
                // local active-session flag unchanged, so a server fault does not log the user
                // out.
                when (error.code()) {
                    401, 403 -> {
                        clearSession(appContext)
                        false
                    }
                    else -> AuthSessionPrefs.hasActiveSession(appContext)
                }
            } catch (error: CancellationException) {
                throw error
            } catch (_: Exception) {
                AuthSessionPrefs.hasActiveSession(appContext)
            }
        }
    }

    fun clearSession(context: Context) {
        RetrofitClient.clearCookies()
        AuthSessionPrefs.clear(context.applicationContext)
    }
}
