package au.com.velriria.network.model

import com.squareup.moshi.JsonClass

/**
 * Way to watch source model
 * @property type The type of the Way to Watch source
 * @property address The source value for a given [type]
 */
@JsonClass(generateAdapter = true)
data class WayToWatchSource(
    val type: String?,
    val bitrate:  Long?,
    val id: Int?,
    val address: String?
)
