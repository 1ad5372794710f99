/*
 * Ad search result: matched rows, search mode and boolean_query; every field has a default, so an
 * empty object is valid.
 */
package com.example.avisonettop.data.model

import com.google.gson.annotations.SerializedName

data class SearchAdsResponse(
    val success: Boolean = false,
    val rows: List<HomeAd> = emptyList(),
    val mode: String = "none",
    @SerializedName("boolean_query")
    val booleanQuery: String = "",
    val error: String? = null
)
