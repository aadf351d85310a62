/*
 * Holds one EPG channel's identity, display fields and optional program data, and finds the
 * program that is on now. channelId is fixed at construction, and every secondary constructor
 * chains to the single-argument one before setting epgChannelId, a raw parameter list, or the full
 * display fields. getCurrentProgram only reads programList, so it returns null until that list is
 * assigned.
 */
package au.com.velriria.library.communication.entity.epg

import android.util.Log
import au.com.velriria.library.utility.common.Functionality

open class Channel {

    val channelId: String
    var epgChannelId: String = ""
    var name: String = ""
    var number: Int = 0
    var imagePath: String = ""
    var programList: List<Program>? = null

    var programParamsList: ArrayList<List<String?>>? = null

    constructor(channelId: String) {
        this.channelId = channelId
    }

    constructor(channelId: String,
                epgChannelId: String) : this(channelId) {
        this.epgChannelId = epgChannelId
    }

    constructor(channelId: String,
                programParamsList: ArrayList<List<String?>>?) : this(channelId) {
        this.programParamsList = programParamsList
    }

    constructor(channelId: String,
                epgChannelId: String,
                number: Int,
                name: String,
                imageUrl: String) : this(channelId, epgChannelId) {
        this.number = number
        this.name = name
        this.imagePath = imageUrl
    }

    /**
     * Returns the first program, in list order, whose end is after the time from
     * currentTimeAccordingToServer. Any exception is logged and turned into null.
     */
    fun getCurrentProgram(): Program? {
        try {
            val time = Functionality.currentTimeAccordingToServer()
            return programList?.filter {
                it.end > time
            }?.firstOrNull()
        } catch (e: Exception) {
            Log.e(this.javaClass.name, e.toString())
            return null
        }
    }
}
