/*
 * Contract for storing and clearing what is playing remotely and on which set-top box.
 */
package au.com.velriria.app.service

import au.com.velriria.app.activity.player.PlayContent
import au.com.velriria.library.app.wrapper.entity.ChannelEntity
import au.com.velriria.library.communication.commands.recipient.SetTopBox

interface RemotePlayerInterface {
    /**
     * Null when nothing is playing remotely.
     */
    var remotePlayingSetTopBox: SetTopBox?

    fun saveRemotePlayingParameters(playerParameters: PlayContent, defaultAvailableSetTopBox: SetTopBox?)

    fun saveRemotePlayingParameters(channelEntity: ChannelEntity)

    fun clearRemotePlayingParameters()

    val remotePlayingParameters: PlayContent?

    val remotePlayingChannelEntity: ChannelEntity?
}
