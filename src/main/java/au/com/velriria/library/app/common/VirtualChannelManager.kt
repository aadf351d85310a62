/*
 * Helpers for virtual (AVC) channels: extensions on VirtualChannelManager and plain functions that
 * find programs in TVProgramItem lists by id, start time, duration text or the server clock. The
 * file also builds a capabilities string from a string resource. Time lookups use
 * Functionality.currentTimeAccordingToServer(), with the start inclusive and the end exclusive, so
 * a program ending exactly now is no longer current. Next and subsequent programs are taken by
 * list index, so the lists are expected in broadcast order.
 */
package au.com.velriria.library.app.common

import android.content.Context
import au.com.velriria.library.app.R
import au.com.velriria.library.app.wrapper.entity.ChannelEntity
import au.com.velriria.library.app.wrapper.entity.TVProgramItem
import au.com.velriria.library.communication.entity.catalogue.TitleItem
import au.com.velriria.library.communication.type.Source
import au.com.velriria.library.utility.common.AppInfo
import au.com.velriria.library.utility.common.Functionality

/**
 * Null when the manager has no current program for the channel.
 */
fun VirtualChannelManager.currentProgramName(channelID: String): String? {
    return getCurrentlyPlayingProgramForChannel(channelID)?.currentProgramName
}

fun getHttpCapabilities(context: Context): String {

    // Joins version and build number with a dot, so version 5.2 and build 104 give "5.2.104". The
    // result is then substituted into the resource's format string.
    val version = String.format(
        "%1\$s.%2\$s",
        AppInfo.getInstance().getVersion(context),
        AppInfo.getInstance().getBuildNumber(context)
    )

    return String.format(
        context.getString(
            R.string.http_x_ftv_tenplayv2_capabilities_value
        ),
        version
    )
}


/**
 * Joins the tab paths of the virtual channels and strips all whitespace
 */
fun avcPaths(virtualChannels:List<ChannelEntity>) : String = virtualChannels.joinToString (", ") { it.virtualChannelTabPath }.replace("\\s".toRegex(), "")

fun VirtualChannelManager.getSubsequentPrograms(
    programItemList: List<TVProgramItem>?, currentProgram: TVProgramItem, includeCurrentProgram: Boolean
): List<TVProgramItem>? {
    if (programItemList == null) return null

    // A missing programId is searched for as an empty id, and the code below treats -1 as not
    // found.
    var indexOfProgram = programItemList.findProgramIndex(currentProgram.programId ?: "")
    // Lists of zero or one item are returned unchanged, whatever includeCurrentProgram says.
    if (programItemList.size > 1) {
        // If the program is not found, the whole list is returned from index 0. If it is found at
        // 2 in a list of 5, includeCurrentProgram gives items 2 to 4, otherwise items 3 to 4. A
        // match on the last item, when excluded, gives subList(5, 5), which is empty.
        val toIndex: Int = if (indexOfProgram == -1) {
            indexOfProgram = 0
            programItemList.size
        } else {
            if (includeCurrentProgram) {
                programItemList.size
            } else {
                indexOfProgram++
                programItemList.size
            }
        }
        return programItemList.subList(indexOfProgram, toIndex)
    }
    return programItemList
}

/**
 * Check if player can give playable output for AVC
 * @param titleItem
 * @return boolean true if source type is virtual playlist
 */

fun VirtualChannelManager.isAVCPlayableChannel(titleItem:TitleItem):Boolean{
    // False when titleItem has no sourceItem.
    return titleItem.sourceItem?.type== Source.VirtualPlaylist
}

/**
 * Map current active program with all available AVC
 * @param channelEntities List<ChannelEntity> : contains virtual program
 * @return List<ChannelEntity> : contains virtual program with current program
 */
fun VirtualChannelManager.setAVCCurrentProgram(channelEntities: List<ChannelEntity>): List<ChannelEntity> {

    channelEntities.forEach {
        // Only channels still lacking a program are filled. Entities are changed in place, and the
        // same list is returned.
        if (it.isVirtualChannel && it.currentProgram == null) {
            it.currentProgram = getCurrentlyPlayingProgramForChannel(it.channelId)
        }
    }
    return channelEntities
}

/**
 * Returns current program's position with respect to server response current time
 * @param virtualProgramItemList
 */
fun VirtualChannelManager.getCurrentVirtualProgramPositionForNewAPI(
    virtualProgramItemList: List<TVProgramItem>
): Int {

    // Returns the first index where start <= server now < end. The server time is read separately
    // for each bound.
    virtualProgramItemList.forEachIndexed { i, item ->

        if (item.programStartTimeInMilliseconds <= Functionality.currentTimeAccordingToServer() &&
            item.programEndTimeInMilliseconds > Functionality.currentTimeAccordingToServer()
        ) {
            return i
        }
    }
    // Falls back to 0 when no program covers now, and also for an empty list. Callers therefore
    // cannot tell this case from a real match at index 0.
    return 0
}



fun getVirtualProgramFromChannelDetailData( virtualChannelMapForChannelDetail: Map<String, List<TVProgramItem>>
                               , channelId: String, programId:String, starttime:Long
): TVProgramItem? {

    // The map parameter is non-null, so this check only skips empty maps.
    if (!virtualChannelMapForChannelDetail.isNullOrEmpty()) {
        if (virtualChannelMapForChannelDetail[channelId] != null) {
            virtualChannelMapForChannelDetail[channelId]?.let { list ->
                list.forEach { it ->
                    if (starttime != 0L){
                        if (it.programId == programId && it.programStartTimeInMilliseconds == starttime) {
                            return it
                        }
                    }else{
                        if (it.programId == programId) {
                            return it
                        }
                    }
                }

            }
        }
    }
    return null
}


// to find current playing AVC for channel from  program list
fun findCurrentPlayingAVC( programItemList: List<TVProgramItem>?) : TVProgramItem?{
    val currentTimeAccordingToServer = Functionality.currentTimeAccordingToServer()

    // Null input gives a null list here, and the function then returns null.
    val list = programItemList?.filter {
        currentTimeAccordingToServer < it.programEndTimeInMilliseconds
                && currentTimeAccordingToServer >= it.programStartTimeInMilliseconds
    }

    // When programs overlap the current time, the first one in list order wins.
    return if (list.isNullOrEmpty()) null else list[0]

}

// get a avc program with program id
fun findAvcWithProgramId(programItemList: List<TVProgramItem>, programId: String): TVProgramItem?{
    // First program with this id, or null if none matches; filter scans the whole list before the
    // first item is taken.
    return programItemList.filter { it.programId == programId }.let {
        return if (it.isEmpty()) null else it[0]
    }
}

/*
* finds the program following the one that matches programId and the duration on the title's last line
*/

fun findNextAVCProgram( programItemList: List<TVProgramItem>, programId: String, title:String): TVProgramItem?{
    // The duration text is the title's last line. A title with no newline is used whole.
    val duration = title.split("\n").lastOrNull()

    val indexOfProgram = programItemList.indexOfFirst { it ->
        if (it.programId == programId){
            // Both the id and programDurationInFromToFormat must match, so a repeat of the same
            // program in another slot is skipped.
            if (it.programDurationInFromToFormat == duration){
                return@indexOfFirst true
            }else{
                return@indexOfFirst false
            }

        } else {
            return@indexOfFirst false
        }
    }

    // Null when nothing matches or the match is the last program. For example, a match at index 3
    // of 4 items has no successor.
    if (indexOfProgram > -1 && indexOfProgram < programItemList.size - 1){
       return programItemList[indexOfProgram+1]
    }
    return null
}
