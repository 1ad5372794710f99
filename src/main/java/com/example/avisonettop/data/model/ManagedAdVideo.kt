/*
 * Pairs a video's numeric id, read from id_video, with its URL.
 */
package com.example.avisonettop.data.model

import com.google.gson.annotations.SerializedName

data class ManagedAdVideo(
    @SerializedName("id_video") val idVideo: Int,
    val url: String
)
