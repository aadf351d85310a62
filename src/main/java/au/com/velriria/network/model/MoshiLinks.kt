/*
 * Holds an optional alternate string and an optional Review list, read and written through
 * MoshiLinksJsonAdapter.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MoshiLinks(
    val alternate: String?,
    val reviews: List<Review>?
)
