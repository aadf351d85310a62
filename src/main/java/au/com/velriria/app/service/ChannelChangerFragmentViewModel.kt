/*
 * Supplies the channel-changer screen with channel lists, EPG listings and current-program
 * details, drawing on a shared ChannelsManager and the EPGRepository singleton. The constructor
 * holds session values (base URL, cookie, capabilities and device id), and the repository requests
 * forward them. Network results come back from the repository as MutableLiveData. FTA change
 * events from refreshState are turned into a LiveData flag, and that subscription stays in
 * compositeDisposable until onCleared disposes it. The EPG time window comes from server time
 * through getFromTime and getEndTime, and setCurrentProgram then attaches the returned programs to
 * the channel entities.
 */
package au.com.velriria.app.service

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import au.com.velriria.app.fetchepg.EPGGridUtils
import au.com.velriria.library.app.common.ChannelsManager
import au.com.velriria.library.app.common.saveAllChannelsToChannelManager
import au.com.velriria.library.app.common.VirtualChannelManager
import au.com.velriria.library.app.wrapper.entity.ChannelEntity
import au.com.velriria.library.app.wrapper.entity.TVProgramItem
import au.com.velriria.library.communication.entity.epg.DvbChannel
import au.com.velriria.library.utility.common.Functionality
import au.com.velriria.library.utility.uistate.UIRefreshable
import au.com.velriria.network.model.ChannelData
import au.com.velriria.network.model.EPGParser
import au.com.velriria.network.model.VirtualChannelProgram
import au.com.velriria.network.repository.EPGRepository

import io.reactivex.disposables.CompositeDisposable

class ChannelChangerFragmentViewModel (
  private val baseUrl: String,
  private val cookie: String,
  private val capabilities: String,
  private val deviceId: String,
  private val remoteConfigRepository: FeatureToggle,
  private val refreshState: UIRefreshable,
  private val channelsManager: ChannelsManager
): ViewModel(), ProgramInterface, ChannelInfo, ObserveChannels {
  /**
   * Holds the FTA subscription; once onCleared disposes it, the publisher no longer posts to
   * ftaUpdated.
   */
  val compositeDisposable = CompositeDisposable()

  var ftaUpdated: MutableLiveData<Boolean> = MutableLiveData()

  /**
   * Each call adds another subscription to the publisher and returns the same ftaUpdated instance;
   * postValue lets emissions arrive from any thread.
   */
  fun observeFtaChannelsChanged() : MutableLiveData<Boolean> {
    compositeDisposable.add(
        refreshState.ftaChannelsChangedPublisher.subscribe {
          ftaUpdated.postValue(true)
        }
    )
    return ftaUpdated
  }

  /**
   * Disposing here ends the subscription whose lambda captures this view model, so the publisher
   * stops posting to it after the owner is gone.
   */
  override fun onCleared() {
    compositeDisposable.dispose()
    super.onCleared()
  }

  var virtualChannelProgram: MutableLiveData<VirtualChannelProgram> = MutableLiveData()
  /**
   * An empty virtualChannels skips the request and leaves virtualChannelProgram unchanged;
   * otherwise the property is replaced by a new LiveData, so observers must read it again after
   * this call.
   */
  fun requestVirtualChannels(
    cookie: String,
    capabilities: String,
    virtualChannels: String,
    startTime: Long,
    duration: Long
  ) {
    if (virtualChannels.isNotEmpty()) {
      virtualChannelProgram = requestVirtualChannelsWithReturn(
          baseUrlString = au.com.velriria.app.BuildConfig.BASE_URL,
          cookie = cookie,
          capabilities = capabilities,
          deviceId = deviceId,
          virtualChannels = virtualChannels,
          startTime = startTime,
          duration = duration
      )
    }
  }

  /**
   * The dvbTriplets string is built from every DVB channel the manager holds, not only the visible
   * ones.
   */
  fun getAllChannels(): MutableLiveData<ChannelData> {
    return EPGRepository.getInstance().requestAllChannels(
        baseUrl = baseUrl,
        cookie = cookie,
        capabilities = capabilities,
        deviceId = deviceId,
        dvbTriplets = getTripletsString(channelsManager.getAllDvbChannels())
    )
  }

  fun getAllVisibleChannels(): List<ChannelEntity> {
    return channelsManager.getVisibleChannelList()
  }

  fun getVisibleAvcChannels(): List<ChannelEntity>? {
    return channelsManager.getVisibleAvcChannelList()
  }

  fun getVirtualChannelSize(virtualChannelManager: VirtualChannelManager): Int {
    return virtualChannelManager.getOriginalVirtualChannelMap().size
  }

  fun saveAllChannelsToChannelManager(channelList: List<ChannelEntity>,
      virtualChannelList: List<ChannelEntity>?) {
    saveAllChannelsToChannelManager(channelList, virtualChannelList, channelsManager)
  }

  /**
   * For each entity in setList, copies channelImageMap from the first entity with the same epgId
   * in the passed manager's full list; entities with no match keep their current image. This uses
   * the parameter, not the constructor's channelsManager, and scans the full list once per entity.
   */
  fun setChannelsImageUrl(setList: List<ChannelEntity>, channelsManager: ChannelsManager) {
    for (channel in setList) {
      val titleInAllChannelList = channelsManager.getAllChannelList().filter {
        it.titleItem?.epgId.equals(channel.titleItem.epgId)
      }
      if (titleInAllChannelList.isNotEmpty()) {
        channel.titleItem.setChannelImageUrl(titleInAllChannelList[0].titleItem?.channelImageMap)
      }
    }
  }

  /**
   * If allChannels is null or empty, the result is true; if ftaChannels is null or empty, it is
   * false; otherwise it is true only when no entity's epgId equals that of ftaChannels[0], so only
   * the first FTA channel is checked.
   */
  fun needFetchAllChannels(ftaChannels: List<DvbChannel>?, allChannels: List<ChannelEntity>?): Boolean {
    return if (allChannels == null || allChannels.isEmpty()) {
      true
    } else {
      return if (ftaChannels == null || ftaChannels.isEmpty()) {
        false
      } else {
        allChannels.none { it.titleItem.epgId == ftaChannels[0].epgId }
      }
    }
  }

  fun getEndTime() : Long {
    val currentTime: Long = Functionality.currentTimeAccordingToServer()
    return EPGGridUtils.getEndOfDay(currentTime)
  }

  /**
   * Start of the EPG window: the minimum start time derived from server time, passed to
   * getClosestSnapTime with 30.
   */
  fun getFromTime() : Long {
    val currentTime: Long = Functionality.currentTimeAccordingToServer()
    val min = EPGGridUtils.getMinimumStartTime(currentTime)
    return Functionality.getClosestSnapTime(min, 30)
  }

  fun requestEPGForMultiChannels(baseUrlString: String = au.com.velriria.app.BuildConfig.BASE_URL,
                                 channelList: List<ChannelEntity> ): MutableLiveData<EPGParser> {
    // Entities with a null channelId are dropped before the id string is built.
    val channelIdList = channelList
        .filter { it.channelId != null }
        .map { it.channelId }
    val endTime: Long = getEndTime()
    val fromTime: Long = getFromTime()
    // EPG data is requested in four-hour blocks
    val blockIntervalMs = 14400000L
    // Rounds down to a four-hour boundary: a fromTime of 30,000,000 gives 30,000,000 / 14,400,000
    // = 2, so 28,800,000; duration then runs from that boundary to the end of the day.
    val fromTimeSnapped = (fromTime / blockIntervalMs) * blockIntervalMs
    val duration = endTime - fromTimeSnapped
    // The block id is "4-" plus the four-hour index of a fresh getFromTime call, for example "4-2"
    // for the value above.
    val viewTime =  "4-${getFromTime() / blockIntervalMs}"
    val blockCount = getBlocksCount(Functionality.currentTimeAccordingToServer(), duration)
    return EPGRepository.getInstance().requestEPGForMultiChannels(
        baseUrlString = baseUrlString,
        channelIds = getChannelIdListString(channelIdList),
        block = viewTime,
        count = blockCount,
        extended = 1,
        offAirCatchUp = 1,
        includeCatchUp = 1,
        cookie = cookie,
        capabilities = capabilities,
        deviceId = deviceId
    )
  }

  /**
   * Same request, with the base URL taken from BuildConfig.
   */
  fun requestEPGForMultiChannels(channelList: List<ChannelEntity> ): MutableLiveData<EPGParser> {
    return requestEPGForMultiChannels(baseUrlString = au.com.velriria.app.BuildConfig.BASE_URL, channelList = channelList)
  }

  fun setCurrentProgram(channelEntityList: List<ChannelEntity>,
                        programsMap: Map<String, List<TVProgramItem>>) : List<ChannelEntity> {
    // A program counts as current only when start < now < end, with both bounds strict; the first
    // match wins, and no match sets currentProgram to null. Entities are changed in place, and the
    // same list is returned.
    channelEntityList.forEach { channel ->
      channel.currentProgram = programsMap[channel.channelId]?.firstOrNull { program ->
        program.programStartTimeInMilliseconds < Functionality.currentTimeAccordingToServer()
            && program.programEndTimeInMilliseconds > Functionality.currentTimeAccordingToServer()
      }
    }
    return channelEntityList
  }
}
