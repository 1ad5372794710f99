/*
 * Holds home ads split into permanent, featured and free lists, each empty by default.
 */
package com.example.avisonettop.data.model

data class HomeAdsResponse(
    val permanent: List<HomeAd> = emptyList(),
    val featured: List<HomeAd> = emptyList(),
    val free: List<HomeAd> = emptyList()
)
