/*
 * Groups image entries into four nullable maps. application is keyed by Int and the other three by
 * String, and each inner map goes from string keys to WaysToWatchImageSingle.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WaysToWatchImage (
    val application: Map<Int, Map<String, WaysToWatchImageSingle>>?,
    val channel: Map<String, Map<String, WaysToWatchImageSingle>>?,
    val utility: Map<String, Map<String, WaysToWatchImageSingle>>?,
    val title: Map<String, Map<String, WaysToWatchImageSingle>>?
)
