package au.com.velriria.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Model for exposing the ways to watch information
 * @property type The type of the Way to Watch the JSON response
 * @property source The source value for a given [type]
 * @property backColour the background color for actual [WaysToWatch]
 * @property details Details of the [WaysToWatch] containing additional information depending on type
 * @property score score assigned to [WaysToWatch]
 */
@JsonClass(generateAdapter = true)
data class WaysToWatch(
    @Json(name = "back_colour")
    val backColour: String?,
    val source: String?,
    val type: String?,
    @Json(name = "sub_type")
    val subType: String? = null,
    val details: SearchDetails?,
    val score: Int?
)
