/*
 * Gson model of one guest message thread header, read from snake_case keys, with nullable title
 * and visitor fields.
 */
package com.example.avisonettop.data.model

import com.google.gson.annotations.SerializedName

data class GuestMessageThreadDetail(
  @SerializedName("id_thread")
  val idThread: Int,
  @SerializedName("ad_title_snapshot")
  val adTitleSnapshot: String? = null,
  @SerializedName("visitor_name")
  val visitorName: String? = null,
)
