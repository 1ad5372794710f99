/*
 * Result of an ad-images request, with has_images as an integer flag, the image list and an
 * optional error.
 */
package com.example.avisonettop.data.model

import com.google.gson.annotations.SerializedName

data class AdImagesResponse(
    val success: Boolean = true,
    @SerializedName("has_images")
    val hasImages: Int = 0,
    val images: List<AdImageItem> = emptyList(),
    val error: String? = null
)
