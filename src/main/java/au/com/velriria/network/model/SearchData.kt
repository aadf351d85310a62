package au.com.velriria.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Search data with its [target], [targetParameter] and [type].
 */
@JsonClass(generateAdapter = true)
public data class SearchData(
    val target: String?,
    @Json(name = "target_parameter") val targetParameter: String?,
    val type: String?
)
