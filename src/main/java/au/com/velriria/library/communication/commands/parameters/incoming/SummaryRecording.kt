/*
 * Holds one recording's summary as decoded from incoming JSON, where every property except id and
 * channelName is nullable.
 */
package au.com.velriria.library.communication.commands.parameters.incoming

import com.squareup.moshi.JsonClass

/**
 * Moshi generates this class's JSON adapter at compile time instead of using reflection; because
 * id and channelName are non-null, that adapter throws JsonDataException when either is missing or
 * null in the input.
 */
@JsonClass(generateAdapter = true)
data class SummaryRecording(
    val diskId: Long?,
    val id: Long,
    val programId: String?,
    val channelId: String?,
    val channelNumber: Int?,
    val channelName: String,
    val name: String?,
    val description: String?,
    val startDate: Long?,
    val endDate: Long?,
    val parentalLevel: Int?,
    val genre: String?,
    val programStartDate: Long?,
    val programEndDate: Long?,
    val flags: Int?,
    val episodeTitle: String?,
    val seriesLinkId: String?,
    val protectedRecording: Boolean?,
    val seriesNumber: String?,
    val episodeNumber: String?,
    val creationDate: Long?,
    val sourceType: String?,
    val epgProgramId: Long?,
    val episodeId: Long?,
    val lastModified: Long?,
    val team1: String?,
    val team2: String?,
    val matchId: Long?,
    val currentPosition: Int?,
    val pendingDelete: Boolean?,
    val deleteRestorationTimestamp: Long?,
    val pinned: Boolean?
)
