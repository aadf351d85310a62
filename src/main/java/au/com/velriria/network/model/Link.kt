/*
 * Holds an optional review string read from the JSON key review.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Link(
    val review: String?
)
