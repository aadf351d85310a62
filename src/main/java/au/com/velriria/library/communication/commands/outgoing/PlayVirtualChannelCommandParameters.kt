/*
 * Holds the parameters for an outgoing command that plays a channel. Each annotated getter pairs a
 * JSON key with one constructor value, and assetType is fixed at CHANNEL.
 */
package au.com.velriria.library.communication.commands.outgoing

import au.com.velriria.library.communication.commands.parameters.outgoing.CommandJSONParameter
import au.com.velriria.library.communication.commands.parameters.outgoing.OutgoingCommandParameters

class PlayVirtualChannelCommandParameters (internal val channelId: String, internal val titleId: String, private val programStartDate: Long, val bookmark: Long) : OutgoingCommandParameters() {

    @get:CommandJSONParameter(JSONKeyName = "assetType")
    val assetType: String = "CHANNEL"

    @CommandJSONParameter(JSONKeyName = "vodTitleId")
    fun getTitleId(): String = titleId

    @CommandJSONParameter(JSONKeyName = "channelId")
    fun getChannelId(): String = channelId

    @CommandJSONParameter(JSONKeyName = "programStartDate")
    fun getProgramStartDate(): Long = programStartDate

    /**
     * The bookmark argument is sent under the key resumePosition.
     */
    @CommandJSONParameter(JSONKeyName = "resumePosition")
    fun getResumePosition(): Long = bookmark
}
