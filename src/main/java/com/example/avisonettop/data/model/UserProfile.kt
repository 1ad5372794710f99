/*
 * Holds a user's profile as deserialized by Gson, mapping snake_case JSON keys to camelCase
 * properties through SerializedName; only profileImageUrl is nullable, defaulting to null.
 */
package com.example.avisonettop.data.model

import com.google.gson.annotations.SerializedName

/**
 * Gson does not enforce Kotlin non-null types while parsing, so a key missing from the JSON can
 * still leave a non-null property holding null.
 */
data class UserProfile(
    @SerializedName("id_user")
    val idUser: Int,
    val name: String,
    val email: String,
    val phone: String,
    @SerializedName("country_code")
    val countryCode: String,
    @SerializedName("id_country")
    val idCountry: Int,
    @SerializedName("id_region")
    val idRegion: Int,
    @SerializedName("id_city")
    val idCity: Int,
    @SerializedName("id_district")
    val idDistrict: Int,
    @SerializedName("location_country_name")
    val locationCountryName: String,
    @SerializedName("region_name")
    val regionName: String,
    val city: String,
    @SerializedName("district_name")
    val districtName: String,
    val address: String,
    val description: String,
    @SerializedName("has_image")
    val hasImage: Int,
    @SerializedName("user_type")
    val userType: String,
    @SerializedName("profile_image_url")
    val profileImageUrl: String? = null
)
