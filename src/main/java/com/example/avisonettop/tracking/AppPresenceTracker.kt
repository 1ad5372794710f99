/*
 * Reports app presence to the backend: coming to the foreground or authenticating sends a start,
 * and going to the background sends a stop. Each report uses the stored session id or creates and
 * stores a new one, and a stop also clears it, so the next start opens a new session. Requests run
 * on the IO dispatcher and are fire-and-forget; failures are only logged.
 */
package com.example.avisonettop.tracking

import android.content.Context
import android.util.Log
import com.example.avisonettop.data.api.RetrofitClient
import com.example.avisonettop.data.model.AppPresenceRequest
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

object AppPresenceTracker {
    private const val TAG = "AppPresenceTracker"
    /**
     * SupervisorJob keeps one failed request from cancelling the scope and later launches.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    fun onAppForeground(context: Context) {
        sendPresence(context = context, isStart = true, keepSession = true)
    }

    fun onAuthenticated(context: Context) {
        sendPresence(context = context, isStart = true, keepSession = true)
    }

    fun onAppBackground(context: Context) {
        sendPresence(context = context, isStart = false, keepSession = false)
    }

    private fun sendPresence(
        context: Context,
        isStart: Boolean,
        keepSession: Boolean
    ) {
        val appContext = context.applicationContext
        val sessionUuid = AppPresencePrefs.getSessionUuid(appContext) ?: run {
            val generated = UUID.randomUUID().toString()
            AppPresencePrefs.setSessionUuid(appContext, generated)
            generated
        }

        val payload = AppPresenceRequest(
            sessionUuid,
            "1.2.0",
            177773143
        )

        // The id is read before it is cleared, so the stop carries the same id as its starts:
        // foreground creates A, background sends stop with A and removes it, then the next
        // foreground creates B.
        if (!keepSession) {
            AppPresencePrefs.clearSessionUuid(appContext)
        }

        // Launches are not ordered, so a start and a stop sent close together may reach the server
        // in either order.
        scope.launch {
            runCatching {
                if (isStart) {
                    RetrofitClient.instance.startAppPresence(payload)
                } else {
                    RetrofitClient.instance.stopAppPresence(payload)
                }
            }.onFailure { error ->
                Log.w(TAG, "Presence sync failed", error)
            }
        }
    }
}
