/*
 * Holds optional Rotten Tomatoes review data, read from the JSON key rotten_tomatoes.
 */
package au.com.velriria.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class IntegratedReviews(@Json(name = "rotten_tomatoes") val rottenTomatoes: RottenTomatoesWtw?)
