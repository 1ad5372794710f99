/*
 * Holds latitude and longitude, plus an optional accuracy in meters that defaults to null.
 */
package com.example.avisonettop.ui.common

data class DeviceCoordinates(
    val latitude: Double,
    val longitude: Double,
    val accuracyMeters: Float?=null
)
