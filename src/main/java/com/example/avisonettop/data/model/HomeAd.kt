/*
 * Gson maps listing JSON into this record, and its two helpers turn the raw strings into display
 * values. getImageUrls builds image paths from the creation day, id, seotitle and image count, and
 * getFormattedPrice groups whole-number prices with dots. Both fall back to fixed values rather
 * than throwing.
 */
package com.example.avisonettop.data.model

import com.google.gson.annotations.SerializedName
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

data class HomeAd(
    @SerializedName("id_ad") val id: String?,
    val title: String,
    val seotitle: String? = null,
    val price: String? = null,
    val created: String,
    @SerializedName("has_images") val hasImages: String? = null,
    val description: String? = null,
    @SerializedName("category_slug") val categorySlug: String? = null
) {
    fun getImageUrls(): List<String> {
        val images = mutableListOf<String>()
        // A missing or non-numeric has_images counts as zero, which yields the single placeholder
        // image.
        val count = hasImages?.toIntOrNull() ?: 0
        
        if (count <= 0) {
            images.add("https://listings.example/img/no-image.jpg")
            return images
        }

        if (seotitle.isNullOrBlank()) return listOf("https://listings.example/img/no-image.jpg")

        try {
            val sdfInput = SimpleDateFormat("yyyy-MM-dd", Locale.US)
            val date = sdfInput.parse(created)
            val cal = Calendar.getInstance()
            if (date != null && id != null) {
                cal.time = date
                val year = cal.get(Calendar.YEAR)
                // Calendar months start at zero, so March (2) becomes "03".
                val month = String.format(Locale.US, "%02d", cal.get(Calendar.MONTH) + 1)
                val day = String.format(Locale.US, "%02d", cal.get(Calendar.DAY_OF_MONTH))

                val baseUrl = "https://listings.example/images/$year/$month/$day/$id/"
                // With count 2, this adds {seotitle}_1.jpg and {seotitle}_2.jpg under the dated
                // folder.
                for (i in 1..count) {
                    images.add("$baseUrl${seotitle}_${i}.jpg")
                }
            }
        } catch (e: Exception) {
            // Reached when created does not match yyyy-MM-dd; a null id leaves the list empty, so
            // the placeholder is returned.
            if (id != null) images.add("https://listings.example/uploads/ads/$id/thumb_1.jpg")
        }

        return images.ifEmpty { listOf("https://listings.example/img/no-image.jpg") }
    }

    fun getFormattedPrice(): String {
        return try {
            val priceValue = price?.toDoubleOrNull()
            if (priceValue != null) {
                // 1234567 formats as 1,234,567, rounded to whole units, then becomes $1.234.567.
                val formatted = String.format(Locale.US, "%,.0f", priceValue)
                "$" + formatted.replace(",", ".")
            } else {
                // Non-numeric prices pass through unchanged, and a null price shows Consultar.
                price ?: "Consultar"
            }
        } catch (e: Exception) {
            price ?: "Consultar"
        }
    }
}
