/*
 * Named category with an id and a nullable parent id, read from the id_category JSON keys.
 */
package com.example.avisonettop.data.model

import com.google.gson.annotations.SerializedName

data class Category(
    @SerializedName("id_category")      val id: Int,
    val name: String,
    @SerializedName("id_category_parent") val parentId: Int?
)
