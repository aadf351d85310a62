package au.com.velriria.network.model

import com.squareup.moshi.JsonClass

/**
 * Rotten Tomatoes model holding the [Critics] scores of critics and audience.
 *
 * @param critics   [Critics] of the critics
 * @param audience  [Critics] of the audience
 */
@JsonClass(generateAdapter = true)
public data class RottenTomatoesWtw(
    val critics: Critics?,
    val audience: Critics?
)
