/*
 * Holds a title's name, id string and integer rating, each optional.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RecommendationTitle(
        val title: String?,
        val id: String?,
        val rating: Int?
)
