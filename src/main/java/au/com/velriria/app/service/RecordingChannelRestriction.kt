/*
 * Moshi model wrapping an optional DisabledChannels object under disabledChannels.
 */
package au.com.velriria.app.service

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RecordingChannelRestriction( val disabledChannels: DisabledChannels?)
