/*
 * Declares requests to play content on a given SetTopBox, one method per app section. The seen-on
 * variant also takes start time and bookmark; catalogue takes an optional Entitlement.
 */
package au.com.velriria.library.app.common

import au.com.velriria.library.communication.commands.recipient.SetTopBox
import au.com.velriria.library.communication.entity.authenticate.Entitlement

interface PlaybackDeviceInterface {

    // My Recordings
    fun playRecordedItemOnBox(titleId: String, box: SetTopBox)

    // EPG
    fun playChannelOnBox(channelId: String, box: SetTopBox)

    // Fta Rewind
    fun playFtaRevereCatchupOnBox(channelId: String, programHwwId: String, box: SetTopBox)

    //Start Over
    fun playStartOverContentOnBox(programId: String, channelId: String, box: SetTopBox)

    // Seen on
    fun playVirtualChannelOnBox(channelId: String, titleId: String, timeStart: Long, bookmark: Long, box: SetTopBox)

    // Catalogue
    fun playVODOnBox(titleId: String, parentId: String, entitlement: Entitlement?, box: SetTopBox)

}
