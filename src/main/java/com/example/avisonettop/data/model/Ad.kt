/*
 * Describes one classified ad as Gson maps it from JSON, with SerializedName renaming the
 * snake_case and cf_ keys, and derives display values from the raw fields. Image URLs are rebuilt
 * from the creation date, id and seotitle rather than stored. The price becomes a dotted thousands
 * string, and the review stats become short texts. Most numbers arrive as strings, so each getter
 * parses them and falls back to a fixed text or URL when parsing fails.
 */
package com.example.avisonettop.data.model

import com.google.gson.annotations.SerializedName
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

data class Ad(
    @SerializedName("id_ad") val id: String?,
    val title: String,
    val seotitle: String, // Campo clave para la URL
    val price: String?,
    val description: String?,
    val status: String?,
    val published: String?,
    val created: String,
    val phone: String?,
    val address: String?,
    @SerializedName("has_images") val hasImages: String?,
    @SerializedName("category_slug") val categorySlug: String?,
    val category: String?,
    @SerializedName("id_category") val idCategory: String? = null,
    @SerializedName("user_id") val userId: String?,
    @SerializedName("user_email") val userEmail: String?,
    @SerializedName("user_name") val userName: String?,
    @SerializedName("user_seoname") val userSeoname: String?,
    val likes: String? = "0",
    @SerializedName("liked_by_me") val likedByMe: Boolean = false,
    @SerializedName("can_like") val canLike: Boolean = false,
    @SerializedName("can_review") val canReview: Boolean = false,
    @SerializedName("cf_nacionalidad") val nationality: String?,
    @SerializedName("cf_edad") val age: String?,
    @SerializedName("cf_estatura") val height: String?,
    @SerializedName("cf_peso") val weight: String?,
    @SerializedName("cf_busto") val bust: String?,
    @SerializedName("cf_estomago") val stomach: String?,
    @SerializedName("cf_cadera") val hip: String?,
    @SerializedName("cf_caracteristicas") val features: List<String>? = null,
    @SerializedName("cf_lugar_atencion") val serviceLocation: List<String>? = null,
    @SerializedName("city") val city: String?,
    @SerializedName("region_name") val region: String?,
    val latitude: String? = null,
    val longitude: String? = null,
    @SerializedName("id_country") val idCountry: String? = null,
    @SerializedName("id_region") val idRegion: String? = null,
    @SerializedName("id_city") val idCity: String? = null,
    @SerializedName("id_district") val idDistrict: String? = null,
    // Anuncios relacionados (recomendados)
    val related: List<Ad>? = null,
    // Videos
    val videos: List<AdVideo>? = null,

    // Reviews (lista)
    val reviews: List<AdReview>? = null,

    @SerializedName("my_review")
    val myReview: AdReview? = null,

    @SerializedName("review_stats")
    val reviewStats: AdReviewStats? = null
) {
    // URLs de imágenes, construidas a partir de la fecha de creación, el id y el seotitle
    val imageUrls: List<String>
        get() {
            val urls = mutableListOf<String>()
            // A null, non-numeric, zero or negative value gives 0 and takes the default image
            // branch.
            val count = hasImages?.toIntOrNull() ?: 0

            if (count > 0) {
                try {
                    val sdfInput = SimpleDateFormat("yyyy-MM-dd", Locale.US)
                    // Only the leading yyyy-MM-dd part is read, so a trailing time such as
                    // "2023-05-07 10:30:00" is ignored. An unparseable value throws and lands in
                    // the catch, which falls back to the thumbnail.
                    val date = sdfInput.parse(created)
                    // The calendar and the parser both use the default time zone, so the fields
                    // read back match the parsed date.
                    val cal = Calendar.getInstance()

                    if (date != null) {
                        cal.time = date
                        val year = cal.get(Calendar.YEAR)
                        // Calendar months are zero-based, hence the +1. Month and day are
                        // zero-padded to two digits so the path segments stay fixed-width.
                        val month = String.format(Locale.US, "%02d", cal.get(Calendar.MONTH) + 1)
                        val day = String.format(Locale.US, "%02d", cal.get(Calendar.DAY_OF_MONTH))

                        val baseUrl = "https://classifieds.example/images/$year/$month/$day/$id/"

                        // Example: created "2023-05-07", id "42", seotitle "red-car" and hasImages
                        // "2" give .../images/2023/05/07/42/red-car_1.jpg and .../red-car_2.jpg.
                        for (i in 1..count) {
                            urls.add("$baseUrl${seotitle}_$i.jpg")
                        }
                        // Returns straight away so the fallback paths below are skipped once the
                        // dated URLs are built.
                        return urls
                    }
                } catch (e: Exception) {
                    // Usar la miniatura si el cálculo por fecha falla
                    urls.add("https://classifieds.example/uploads/ads/$id/thumb_1.jpg")
                }
            } else {
                // Si hasImages es 0 o null, usar la imagen por defecto.
                urls.add("https://classifieds.example/img/no-image.jpg")
            }
            // Miniatura, imagen por defecto o lista vacía si la fecha no se pudo obtener.
            return urls
        }
    // Propiedad para formatear el precio
    val formattedPrice: String
        get() = try {
            // Example: "1500000" formats as "1,500,000" and the commas become dots, giving
            // "$1.500.000". Decimals are rounded away, so "12.6" shows as "$13".
            val priceValue = price?.toDoubleOrNull()
            if (priceValue != null) {
                // Formatear como entero ("%.0f") y usar '.' como separador de miles
                String.format(Locale.US, "%,.0f", priceValue).replace(",", ".").let { "$$it" }
            } else {
                // Non-numeric text such as a word is shown unchanged, and a missing price shows
                // "Consultar".
                price ?: "Consultar"
            }
        } catch (e: Exception) {
            // Any formatting failure falls back to the same raw price or "Consultar" text as the
            // non-numeric case.
            price ?: "Consultar"
        }
    // Helpers para la UI
    val averageRatingText: String
        get() = String.format(Locale.US, "%.1f", reviewStats?.avgRating ?: 0.0)

    // Shows the review count as a plain number, or "0" when there are no review stats.
    val totalReviewsText: String
        get() = "${reviewStats?.totalReviews ?: 0}"
}
