/*
 * Holds a title image's original value and an average colour that defaults to null.
 */
package au.com.velriria.network.model.home

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TitleTreatment(
    @Json(name = "average_colour") val averageColour: Any? = null,
    val original: String?
)
