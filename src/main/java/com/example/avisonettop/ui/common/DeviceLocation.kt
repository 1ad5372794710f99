/*
 * Checks for location permission and reads the device's position once, suspending until an answer
 * arrives. The lookup asks the network provider, or GPS if network is not enabled, for a current
 * fix. If none comes back, it uses the newest cached fix from any enabled provider. It returns
 * null when there is no permission, no location service, or no fix from any source.
 */
package com.example.avisonettop.ui.common

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.CancellationSignal
import androidx.core.content.ContextCompat
import androidx.core.location.LocationManagerCompat
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

fun hasLocationPermission(context: Context): Boolean =
    ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
        ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED

/**
 * The lint warning is suppressed because the function checks the permission itself on its first
 * line.
 */
@SuppressLint("MissingPermission")
suspend fun getCurrentDeviceCoordinates(context: Context): DeviceCoordinates? {
    if (!hasLocationPermission(context)) return null
    val manager = context.getSystemService(LocationManager::class.java) ?: return null
    val providers = manager.getProviders(true)
    // Network comes first in this list, so it is chosen over GPS when both are enabled. Other
    // enabled providers are never asked for a current fix.
    val provider = listOf(LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER).firstOrNull { it in providers }
    val current = provider?.let {
        suspendCancellableCoroutine<Location?> { continuation ->
            val signal = CancellationSignal()
            // Cancelling the coroutine cancels the pending platform request through the signal.
            continuation.invokeOnCancellation { signal.cancel() }
            // The callback runs on the main executor. A null location resumes with null, which
            // leads to the cached-fix fallback below.
            LocationManagerCompat.getCurrentLocation(manager, it, signal, ContextCompat.getMainExecutor(context)) { location ->
                continuation.resume(location)
            }
        }
    }
    // The newest cached fix by time wins; for example, fixes with times 1000 and 5000 give the one
    // at 5000.
    val location = current ?: providers.mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
    return location?.let { DeviceCoordinates(it.latitude, it.longitude, it.accuracy) }
}
