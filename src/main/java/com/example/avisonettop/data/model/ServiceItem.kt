/*
 * Describes one offered service; Gson maps its snake_case JSON keys onto these properties.
 */
package com.example.avisonettop.data.model

import com.google.gson.annotations.SerializedName

data class ServiceItem(
    @SerializedName("id_service")
    val idService: Int,
    @SerializedName("service_name")
    val serviceName: String,
    @SerializedName("service_type")
    val serviceType: String? = null,
    @SerializedName("duration_days")
    val durationDays: Int? = null,
    val price: String? = null,
    val description: String? = null
)
