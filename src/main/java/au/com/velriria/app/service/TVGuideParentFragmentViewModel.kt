/*
 * Holds state for the TV guide parent screen: a RefreshState given at construction, a feature
 * toggle assigned afterwards, and a LiveData of virtual channel programs. A virtual channel
 * request replaces that LiveData, and program selections are forwarded to
 * addReverseProgramSelectedEvent.
 */
package au.com.velriria.app.service

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import au.com.velriria.app.fetchepg.addReverseProgramSelectedEvent
import au.com.velriria.app.recyclerviewobject.viewmodel.AccountStatus
import au.com.velriria.library.utility.uistate.RefreshState
import au.com.velriria.network.model.VirtualChannelProgram

class TVGuideParentFragmentViewModel(val refreshState: RefreshState) : ViewModel(),
    ProgramInterface,
    AccountStatus {

    /**
     * lateinit means it must be assigned before its first read, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var remoteConfigRepository: FeatureToggle
    /**
     * This reference is swapped out by requestVirtualChannels, so observers attached to an earlier
     * instance won't see the new data.
     */
    var virtualChannelProgram: MutableLiveData<VirtualChannelProgram> = MutableLiveData()

    @JvmOverloads
    fun requestVirtualChannels(
        baseUrlString: String = au.com.velriria.app.BuildConfig.BASE_URL,
        cookie: String, capabilities: String, deviceId: String,
        virtualChannels: String, startTime: Long, duration: Long
    ) {
        // An empty virtualChannels string sends no request and keeps the current LiveData.
        if (virtualChannels.length > 0) {
            virtualChannelProgram = requestVirtualChannelsWithReturn(
                baseUrlString, cookie, capabilities, deviceId, virtualChannels, startTime, duration
            )
        }
    }

    fun generateReverseProgramSelectedEvent(
        name: String, programId: String, channelName: String,
        channelNumber: String, epgChannelId: String
    ) {
        addReverseProgramSelectedEvent(
            name, programId, channelName, channelNumber, epgChannelId
        )
    }
}
