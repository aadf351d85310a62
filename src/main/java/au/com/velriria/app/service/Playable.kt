/*
 * Defines the player contract. It covers playback and seeking, channel zapping, bookmarks,
 * parental PIN, device concurrency and entitlement, casting, subtitles and picture-in-picture,
 * plus timers for skip intro, recap, next episode, next program, live start-over and AVC EPG
 * shift-back. Network results come back as LiveData that the caller observes. Sign-out and
 * concurrency errors arrive on Rx PublishSubjects. Several members are properties that expose
 * MutableLiveData, so the implementation and every observer share the same instances, and any
 * holder can post to them.
 */
package au.com.velriria.app.service

import android.os.Vibrator

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import au.com.velriria.app.activity.player.Episode
import au.com.velriria.app.activity.player.PIPState
import au.com.velriria.app.activity.player.PlayContent
import au.com.velriria.app.activity.player.Season
import au.com.velriria.library.app.common.AVCProgramInterface
import au.com.velriria.library.app.common.ChannelInterface
import au.com.velriria.library.app.common.PreferenceInfo
import au.com.velriria.library.app.common.SetTopBoxInfo
import au.com.velriria.library.app.common.StateManagerInterface
import au.com.velriria.library.app.type.AnalyticsEvent
import au.com.velriria.library.app.wrapper.entity.ChannelEntity
import au.com.velriria.library.communication.type.ContentSubType
import au.com.velriria.library.communication.type.ContentType
import au.com.velriria.library.utility.type.Bookmark
import au.com.velriria.library.utility.uistate.ParentalPinResult
import au.com.velriria.network.model.ActivateResponse
import au.com.velriria.network.model.DisableResponse
import au.com.velriria.network.model.EPGParser
import au.com.velriria.network.model.EnableResponse
import au.com.velriria.network.model.InvalidateAuthenticationResponse
import au.com.velriria.network.model.StartOverResponse

import com.visualon.OSMPUtils.voSurfaceView

import io.reactivex.subjects.PublishSubject

interface Playable {
    /**
     * The response is not a direct return value, so the caller must observe the returned LiveData
     * to receive it.
     */
    fun getStartOverUrl(channelId: String): MutableLiveData<StartOverResponse>
    val isPlaying : Boolean
    fun isNetworkAvailable(): Boolean
    fun isNowShowingChannel(channelId: String) : Boolean
    fun sendSignOutAllDevicesEvent(isLibrary: Boolean)
    fun trackSignoutByOtherDeviceEvent(): PublishSubject<Boolean>
    /**
     * The response arrives through the returned LiveData; all five string parameters are
     * non-nullable.
     */
    fun disableConcurrency(playingUserDeviceId: String, concurrencyDeviceType: String, playingUserDeviceName: String, icon: String, signOutId: String) : LiveData<DisableResponse>
    fun observeParentalPinResult(): MutableLiveData<ParentalPinResult>
    /**
     * categoryId defaults to null and may be left out; the result is nullable and must be checked
     * before use.
     */
    fun getChannelWithCurrentProgram(stbId: String, categoryId: String? = null): ChannelEntity?
    val avcChannelsWithCurrentProgram: List<ChannelEntity>?
    fun getNextEpisodePlayContent(itemId: String, playerItemIndex: Int, seasonList: List<Season>) : PlayContent?
    fun getSeason(seasonId: String, seasonList: List<Season>) : Season
    fun getEpisodePosition(itemId: String, episodeList: List<Episode>) : Int
    fun pausePlayer()
    fun resumePlayer()
    /**
     * Takes currentId as a String and may return null, as may fetchPreviousChannel.
     */
    fun fetchNextChannel(currentId: String): ChannelEntity?
    fun fetchPreviousChannel(currentId: String): ChannelEntity?
    fun selectChannel(): ChannelEntity?
    fun togglePlayPause(): Boolean
    fun canCast(itemType: ContentType, stateManager: StateManagerInterface, stbInfoInterface: SetTopBoxInfo): Boolean
    fun needParentalPin(channelRating: Int, stateManagerInterface: StateManagerInterface): Boolean
    fun prepareMediaPlayer(isCasting: Boolean)
    fun updateSavedBookmark(bookmark: Bookmark)
    /**
     * Its element type is nested in PlayerActivityViewModel, so this interface depends on that
     * class.
     */
    val playerActionLiveData: MutableLiveData<PlayerActivityViewModel.PlayerAction>
    val controllerActionLiveData : MutableLiveData<Boolean>
    fun setPIPState(pipState: PIPState)
    fun activateEntitlement(stbId: String) : LiveData<ActivateResponse>
    fun needActivate(stbId: String): Boolean
    fun logOutAllDevices(): LiveData<InvalidateAuthenticationResponse>
    fun concurrencyErrorReceived(): PublishSubject<Boolean>
    fun play(url: String, displaySurface: voSurfaceView, thumbnailUrl: String)
    fun setContentInfo(itemId: String, recordingId: String?, contentType: ContentType, contentSubType: ContentSubType, title: String, parentId: Int)
    /**
     * Returns a nullable array, so callers must handle a missing thumbnail; isThumbnailReady is a
     * separate readiness query.
     */
    fun getThumbnail(currentPosLong : Long, maxPos: Long): ByteArray?
    fun onProgressBarSeek(progressVal: Long, maxVal: Long): ProgressData
    fun isVod(contentType: ContentType?): Boolean
    fun isEpisode(contentType: ContentType?, contentSubType: ContentSubType?): Boolean
    fun setControllerTimer()
    val progressUpdateLiveData: MutableLiveData<ProgressData>
    fun isSubtitleEnabled(): Boolean
    fun getBookmarkFromDb(channelId: String): Long
    fun getCurrentProgramsFromApi(channelList: List<ChannelEntity>): MutableLiveData<EPGParser>
    fun setVcasUrl()
    fun setLiveStartOverTimer()
    /**
     * When AvcEpgShiftBackTimerTask runs, it clears the channel's currently watched virtual
     * program and removes its own channel id from avcEpgShiftTimerMap, so a timer that has fired
     * is already gone from that map.
     */
    fun setAvcEpgShiftBackTimer(channelEntity: ChannelEntity, virtualChannelManager: AVCProgramInterface)
    fun removeAvcEpgShiftBackTimer(channelId: String)
    fun removeAllAvcEpgShiftBackTimer()
    fun isLiveStartOver(channelsManager: ChannelInterface, playerContent: PlayContent): Boolean
    fun stopPlayerWithError(isError: Boolean, onNewChannelSelected: String?)
    /**
     * url defaults to null.
     */
    fun getUpdatePlayContent(channelEntity: ChannelEntity, url: String? = null): PlayContent
    /**
     * Intro and recap each have their own set and cancel pair in the members below.
     */
    fun setIntroButton(currentPlayingItem: PlayContent)
    fun setRecapButton(currentPlayingItem: PlayContent)
    fun cancelSkipIntroTimer()
    fun cancelSkipRecapTimer()
    fun cancelTimer()
    fun cancelAllTimers()
    fun surfaceChanged()
    fun stopVoPlayer(isClearContent: Boolean)
    fun setPlayerProgress(currentPos: Long, maxPos: Long)
    fun saveRating(currentPlayingItemRating: Int)
    fun findNextAVCProgram(chnumber: String, mediaItemId: String?, epgId: String): PlayContent?
    fun isThumbnailReady(): Boolean
    fun observeExitPlayerEvent()
    /**
     * Takes the closing-credit position in milliseconds as an Int, while currentPosition reports a
     * Long.
     */
    fun almostToTheEnd(closingCreditPosInMilis: Int): Boolean
    fun currentPosition(): Long
    fun setShowingIntroButton(currentPlayingItem: PlayContent)
    fun getPercentWatched(): Double
    fun skipButtonClicked(direction: SkipDirection, clickNumber: Int, maxProgress: Long)
    fun observeSkipButtonEvent(): LiveData<SkipType>
    fun setVibration(prefInfo: PreferenceInfo, v: Vibrator)
    fun setHlsChannelsCurrentPlayingProgram(
        channelsFromApi: List<ChannelEntity>,
        epgParser: EPGParser
    ): List<ChannelEntity>
    /**
     * Despite the parameter name, OpeningCreditSkipAction passes the opening-credit end here as
     * the target seek position.
     */
    fun setPosition(maxProgress: Long)
    fun setNextEpTimer(currentPlayingItem: PlayContent)
    fun cancelNextEpTimer()
    fun setNextProgramTimer(currentMinTime: Long)
    fun toggleCloseCaption()
    fun getVisibleHlsChannels(): List<ChannelEntity>
    fun generatePipSplunkEvent(event: AnalyticsEvent, action: String)
    fun updateEpisodeBookmark(seasonList: List<Season>)
    fun isPIPSupported(): Boolean
    /**
     * verimatrixMac may be null; the result arrives through LiveData.
     */
    fun validateConcurrency(currentConcurrencySetting: String, stbId: String, concurrencyType: String, deviceToSignout: String,
    stbName: String, verimatrixMac: String?) : LiveData<EnableResponse>
    /**
     * Both are mutable, so observers as well as the implementation can post values to them.
     */
    val nextProgramLiveData : MutableLiveData<Boolean>
    val errorMessageLiveData : MutableLiveData<PlayerErrorMessage>
    fun isSubtitleAvailable(): Boolean
}
