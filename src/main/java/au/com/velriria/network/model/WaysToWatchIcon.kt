/*
 * Holds a single optional image string for an icon.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WaysToWatchIcon (
    val image: String?
)
