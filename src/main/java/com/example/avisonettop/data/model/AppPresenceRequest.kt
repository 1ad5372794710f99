/*
 * Presence request body: session UUID, version name and version code, serialized by Gson under
 * snake_case JSON keys.
 */
package com.example.avisonettop.data.model

import com.google.gson.annotations.SerializedName

data class AppPresenceRequest(
    @SerializedName("app_session_uuid") val appSessionUuid: String,
    @SerializedName("app_version_name") val appVersionName: String,
    @SerializedName("app_version_code") val appVersionCode: Int
)
