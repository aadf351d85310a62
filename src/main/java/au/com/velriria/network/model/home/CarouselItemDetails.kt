/*
 * Holds the optional ids and type of one home carousel item, read from JSON through Moshi.
 */
package au.com.velriria.network.model.home

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CarouselItemDetails(
        val type: String?,
        val programId: String?,
        val channelId: String?,
        val epgProgramId: Int?,
        val episodeId: String?
)
