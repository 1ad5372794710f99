/*
 * Gson model of one row in a list of guest threads: the thread id, ad title, visitor name, last
 * message and the owner's unread count, read from snake_case keys.
 */
package com.example.avisonettop.data.model

import com.google.gson.annotations.SerializedName

data class GuestMessageThreadSummary(
  @SerializedName("id_thread")
  val id: Int,
  @SerializedName("ad_title_snapshot")
  val adTitleSnapshot: String? = null,
  @SerializedName("visitor_name")
  val visitorName: String? = null,
  @SerializedName("last_message")
  val lastMessage: String? = null,
  @SerializedName("unread_owner")
  val unreadOwner: Int = 0,
)
