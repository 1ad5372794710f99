/*
 * One review of an ad, with snake_case JSON names mapped by SerializedName and every field
 * nullable.
 */
package com.example.avisonettop.data.model

import com.google.gson.annotations.SerializedName

data class AdReview(
    val rating: String?,
    @SerializedName("user_comment")
    val comment: String?,
    @SerializedName("created_at")
    val createdAt: String?,

    @SerializedName("reviewer_name")
    val reviewerName: String? = null
)
