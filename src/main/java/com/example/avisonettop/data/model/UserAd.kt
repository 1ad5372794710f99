/*
 * Holds one ad as deserialized by Gson, with JSON keys mapped through SerializedName, and derives
 * the candidate image URLs for it from the ad's id, image count, seotitle and created date.
 */
package com.example.avisonettop.data.model

import com.google.gson.annotations.SerializedName
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

data class UserAd(
    @SerializedName("id_ad")
    val id: String?,
    val title: String,
    val status: String?,
    val created: String,
    val seotitle: String? = null,
    @SerializedName("has_images")
    val hasImages: String? = null,
    val featured: String?,
    @SerializedName("cf_tipo_publicacion")
    val publicationType: String?,
    val city: String?,
    val hits: String?,
    val likes: String?,
    @SerializedName("whatsapp_contacts")
    val whatsappContacts: String?
) {
    fun getImageUrls(): List<String> {
        // A set drops duplicate URLs while keeping insertion order, so the dated paths come before
        // the uploads paths.
        val images = mutableSetOf<String>()
        // A null, non-numeric, zero or negative image count yields an empty list.
        val count = hasImages?.toIntOrNull() ?: 0
        if (count <= 0) return emptyList()

        val adId = id ?: return emptyList()
        val rawSeo = seotitle?.takeIf { it.isNotBlank() }

        if (rawSeo != null) {
            try {
                val sdfIn = SimpleDateFormat("yyyy-MM-dd", Locale.US)
                // Only the leading yyyy-MM-dd part is read, so created "2023-04-07" gives the
                // segment 2023/04/07; a parse failure is caught below and skips only the dated
                // URLs.
                val datePart = sdfIn.parse(created)
                val cal = Calendar.getInstance()
                if (datePart != null) {
                    cal.time = datePart
                    val year = cal.get(Calendar.YEAR)
                    // Calendar months are zero-based, hence the +1.
                    val month = String.format(Locale.US, "%02d", cal.get(Calendar.MONTH) + 1)
                    val day = String.format(Locale.US, "%02d", cal.get(Calendar.DAY_OF_MONTH))
                    val baseUrl = "https://listings.example/images/$year/$month/$day/$adId/"
                    for (i in 1..count) {
                        val nameWithIdx = "${rawSeo}_$i.jpg"
                        images.add("$baseUrl$nameWithIdx")
                    }
                }
            } catch (e: Exception) {}
        }

        // Fallback paths under uploads/ads, added for every ad
        for (i in 1..count) {
            images.add("https://listings.example/uploads/ads/$adId/thumb_$i.jpg")
            images.add("https://listings.example/uploads/ads/$adId/$i.jpg")
        }

        return images.toList()
    }
}
