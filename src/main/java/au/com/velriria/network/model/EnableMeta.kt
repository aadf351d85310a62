package au.com.velriria.network.model

import com.squareup.moshi.JsonClass

/**
 *  Meta data for EnableResponse.
 */
@JsonClass(generateAdapter = true)
data class EnableMeta(
    val timestamp: Long?,
    val error: String?,
    val message: String?,
    val errors: Map<String, Errors>?
)
