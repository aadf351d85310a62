/*
 * Declares lookups for a channel's programs: by program id, the one currently playing, and the
 * next one after a given program. It also declares a virtual playlist source, a trailer check, a
 * way to record the watched program with a bookmark, and a channel start date.
 */
package au.com.velriria.library.app.common

import au.com.velriria.library.app.wrapper.entity.ChannelEntity
import au.com.velriria.library.app.wrapper.entity.TVProgramItem
import au.com.velriria.library.communication.entity.catalogue.SourceItem

interface AVCProgramInterface {
    fun findAvcWithProgramId(channelId: String?, programId: String?): TVProgramItem?
    fun findCurrentPlayingAVC(channelId: String?): TVProgramItem?
    fun getCurrentlyPlayingProgramForChannel(channelId: String?):TVProgramItem?
    fun findNextAVCProgram(channelId: String?, programId: String?, title: String?): TVProgramItem?
    fun getVirtualPlaylistResource(channelEntity: ChannelEntity?): SourceItem?
    fun isTrailerVirtualProgram(channelEntity: ChannelEntity?): Boolean
    /**
     * This puts programId before channelId, which is the reverse of the lookup methods above, so
     * callers must check the argument order.
     */
    fun setCurrentlyWatchingVirtualProgramId(programId: String?, channelId: String?, bookmark: Long)
    fun getStartDate(channelId: String?):Long
}
