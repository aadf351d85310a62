package au.com.velriria.network.model

import com.squareup.moshi.JsonClass

/**
 * Way to watch application model
 * @property id Id of the watching platform
 * @property name Name of the platform
 */
@JsonClass(generateAdapter = true)
data class WaysToWatchApplication(
    val id: Int?,
    val name: String?
)
