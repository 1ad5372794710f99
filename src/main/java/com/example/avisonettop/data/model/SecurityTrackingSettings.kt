/*
 * User tracking settings: an integer enable flag, enable, disable and update times kept as
 * strings, and a last note.
 */
package com.example.avisonettop.data.model

import com.google.gson.annotations.SerializedName

data class SecurityTrackingSettings(
    @SerializedName("id_user")
    val idUser: Int? = null,
    @SerializedName("is_enabled")
    val isEnabled: Int = 0,
    @SerializedName("enabled_at")
    val enabledAt: String? = null,
    @SerializedName("disabled_at")
    val disabledAt: String? = null,
    @SerializedName("updated_at")
    val updatedAt: String? = null,
    @SerializedName("last_note")
    val lastNote: String? = null
) {
    /**
     * Only 1 means enabled; 0 or any other value gives false.
     */
    fun enabled(): Boolean = isEnabled == 1
}
