package au.com.velriria.network.model

import com.squareup.moshi.JsonClass

/**
 * Rotten Tomatoes model holding a [content] and a [reference].
 */
@JsonClass(generateAdapter = true)
public data class RottenTomatoesKot(
    val content: Content?,
    val reference: String?
)
