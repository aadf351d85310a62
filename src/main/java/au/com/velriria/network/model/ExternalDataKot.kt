/*
 * Wraps optional Rotten Tomatoes data from the rotten_tomatoes JSON key.
 */
package au.com.velriria.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ExternalDataKot(
    @Json(name = "rotten_tomatoes")
    val rottenTomatoes: RottenTomatoesKot?
)
