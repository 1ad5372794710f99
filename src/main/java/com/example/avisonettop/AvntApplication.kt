/*
 * Initializes the shared HTTP client when the process starts and passes whole-app foreground and
 * background transitions, as reported by ProcessLifecycleOwner, to the presence tracker.
 */
package com.example.avisonettop

import android.app.Application

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner

import com.example.avisonettop.data.api.RetrofitClient
import com.example.avisonettop.tracking.AppPresenceTracker

class AvntApplication : Application(), DefaultLifecycleObserver {
    override fun onCreate() {
        super<Application>.onCreate()
        RetrofitClient.initialize(this)
        // The observer is registered after initialize, so the client is set up before any presence
        // callback can fire.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    override fun onStart(owner: LifecycleOwner) {
        AppPresenceTracker.onAppForeground(this)
    }

    override fun onStop(owner: LifecycleOwner) {
        AppPresenceTracker.onAppBackground(this)
    }
}
