/*
 * An ad video with a nullable id read from id_video and a non-null file string.
 */
package com.example.avisonettop.data.model

import com.google.gson.annotations.SerializedName

data class AdVideo(
    @SerializedName("id_video")
    val id: String?,
    val file: String
)
