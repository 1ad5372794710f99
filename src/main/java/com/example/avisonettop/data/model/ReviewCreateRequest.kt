/*
 * Review submission body; idAd is sent as id_ad and comment may be null.
 */
package com.example.avisonettop.data.model

import com.google.gson.annotations.SerializedName

data class ReviewCreateRequest(
    @SerializedName("id_ad")
    val idAd: Int,
    val rating: Int,
    val comment: String? = null
)
