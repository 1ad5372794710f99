/*
 * Models a favorited ad decoded by Gson and works out display values on each read: image URLs
 * built from the creation date, id, seotitle and image count, and a dot-grouped price.
 */
package com.example.avisonettop.data.model

import com.google.gson.annotations.SerializedName
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

// ─── Favorite model ───────────────────────────────────────────────────────────

data class FavoriteAd(
    @SerializedName("id_ad") val id: String?,
    val title: String,
    val seotitle: String? = null,
    val created: String,
    val price: String? = null,
    @SerializedName("has_images") val hasImages: String? = null,
    val city: String? = null
) {
    /** URLs de imágenes del anuncio, o la imagen por defecto */
    val imageUrls: List<String>
        get() {
            val urls = mutableListOf<String>()
            // A missing or non-numeric hasImages counts as zero, which gives only the default
            // image.
            val count = hasImages?.toIntOrNull() ?: 0
            if (count <= 0) {
                urls.add("https://classifieds.example/img/no-image.jpg")
                return urls
            }
            // Without a usable seotitle no image file names can be formed.
            val rawSeo = seotitle?.takeIf { it.isNotBlank() } ?: return listOf("https://classifieds.example/img/no-image.jpg")
            try {
                val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.US)
                val date = sdf.parse(created) ?: return listOf("https://classifieds.example/img/no-image.jpg")
                val cal = Calendar.getInstance().also { it.time = date }
                val y = cal.get(Calendar.YEAR)
                // Calendar months start at zero, so month index 2 becomes "03"; month and day are
                // zero-padded to two digits.
                val m = String.format(Locale.US, "%02d", cal.get(Calendar.MONTH) + 1)
                val d = String.format(Locale.US, "%02d", cal.get(Calendar.DATE))
                val adId = id ?: return listOf("https://classifieds.example/img/no-image.jpg")
                val base = "https://classifieds.example/images/$y/$m/$d/$adId/"
                for (i in 1..count) {
                    // With count 3 this adds seotitle_1.jpg through seotitle_3.jpg under base.
                    urls.add("$base${rawSeo}_$i.jpg")
                }
            } catch (_: Exception) {
                // On any exception, one thumbnail path under uploads takes the place of the dated
                // paths when id is present; otherwise the default image is returned below.
                id?.let { adId ->
                    urls.add("https://classifieds.example/uploads/ads/$adId/thumb_1.jpg")
                }
            }
            return if (urls.isEmpty()) listOf("https://classifieds.example/img/no-image.jpg") else urls
        }

    val formattedPrice: String
        get() = try {
            val priceValue = price?.toDoubleOrNull()
            // For 1234567, US grouping gives 1,234,567 and swapping the commas yields $1.234.567;
            // non-numeric text is shown unchanged, and null shows Consultar.
            if (priceValue != null) "$" + String.format(Locale.US, "%,.0f", priceValue).replace(",", ".")
            else price ?: "Consultar"
        } catch (_: Exception) { price ?: "Consultar" }
}
