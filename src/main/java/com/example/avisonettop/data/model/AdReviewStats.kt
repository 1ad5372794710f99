/*
 * Average rating and total review count for an ad, read from snake_case JSON keys.
 */
package com.example.avisonettop.data.model

import com.google.gson.annotations.SerializedName

data class AdReviewStats(
    @SerializedName("avg_rating")
    val avgRating: Double? = 0.0,

    @SerializedName("total_reviews")
    val totalReviews: Int? = 0
)
