package au.com.velriria.app.service

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import au.com.velriria.library.utility.common.DeviceManager
import au.com.velriria.library.utility.common.Functionality
import au.com.velriria.network.model.EPGParser
import au.com.velriria.network.model.VirtualChannelProgram
import au.com.velriria.network.repository.AVCRepository
import au.com.velriria.network.repository.EPGRepository

/**
 * List view TV guide view model is used
 * This class get program list details such as startTime,
 * EndTime , title and synopsis associated with respective channel.
 */
class TVGuideListViewFragmentViewModel : ViewModel(), ProgramInterface {

    var epgResponse: MutableLiveData<EPGParser> = MutableLiveData()

    // Holds the AVC API response
    var virtualChannelProgram: MutableLiveData<VirtualChannelProgram> = MutableLiveData()

    /**
     * This function make API call using AVC REPOSITORY
     */
    @JvmOverloads
    fun requestVirtualChannelsWithBlockCount(
        baseUrlString: String = au.com.velriria.app.BuildConfig.BASE_URL,
        cookie: String, capabilities: String, avcName: String, startTime: Long, duration: Long
    ) {
        // An empty avcName makes no request and leaves virtualChannelProgram unchanged.
        if (avcName.count() > 0) {
            // start time expressed in 4-hour (14400000 ms) blocks
            val startTimeBlockOffset =
                startTime / 14400000
            val blocks = getBlocksCount(startTime, duration)
            // The offset truncates, so a startTime of 30,000,000 ms gives block 2. A new LiveData
            // replaces the old one, so observers must attach after this call.
            virtualChannelProgram = AVCRepository.getInstance().requestAVCsWithBlockCount(
                baseUrlString,
                startTimeBlockOffset.toString(),
                avcName,
                blocks,
                cookie, capabilities, DeviceManager.getInstance().deviceId
            )
        }
    }

    /**
     * This function make API call using EPG REPOSITORY
     */
    @JvmOverloads
    fun requestEPGForSingleChannel(
        baseUrlString: String = au.com.velriria.app.BuildConfig.BASE_URL,
        channelId: String,
        cookie: String,
        capabilities: String
    ) {
        val idsArray = ArrayList<String>()
        idsArray.add(channelId)
        // This uses the server clock, not a caller's start time; a server time of 28,800,000 ms
        // gives "4-2".
        val timeBlock = ("4-" + Functionality.currentTimeAccordingToServer() / 14400000).toString()

        // epgResponse is likewise replaced, so observers of the previous object get no result.
        epgResponse = EPGRepository.getInstance().requestEPGForMultiChannels(
            baseUrlString,
            getChannelIdListString(idsArray),
            timeBlock,
            43,
            1,
            0,
            1,
            cookie, capabilities, DeviceManager.getInstance().deviceId
        )
    }
}
