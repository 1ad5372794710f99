/*
 * Server reply describing an app update: version code and name, APK URL, a mandatory flag and
 * release notes, or error text, with Gson mapping the snake_case keys.
 */
package com.example.avisonettop.data.model

import com.google.gson.annotations.SerializedName

data class AppUpdateInfoResponse(
    val success: Boolean,
    @SerializedName("version_code") val versionCode: Int = 0,
    @SerializedName("version_name") val versionName: String? = null,
    @SerializedName("apk_url") val apkUrl: String? = null,
    val mandatory: Boolean = false,
    @SerializedName("release_notes") val releaseNotes: List<String> = emptyList(),
    val error: String? = null
)
