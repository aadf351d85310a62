/*
 * Backs the player bottom sheet: it turns hide-sheet signals from the shared RefreshState into
 * LiveData, answers recording and parental checks, publishes player events and forwards
 * third-party app actions. Most event methods publish on the RefreshState singleton's
 * eventPublisher. sendHideBottomSheetEvent instead uses the injected refreshState, and
 * destroyPlayOnBoxTimer uses the one passed to it. Subscriptions made by
 * observeHideBottomSheetEvent stay in compositeDisposable until onCleared disposes them.
 */
package au.com.velriria.app.service

import android.content.pm.PackageManager
import android.os.Bundle

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import au.com.eldatra.thirdparty.ThirdPartyApp
import au.com.velriria.app.activity.player.PlayOnDeviceInterface
import au.com.velriria.app.newui.ComposeFragmentLaunchState
import au.com.velriria.app.newui.SharedStateManager
import au.com.velriria.app.newui.home.viewmodel.HideBottomSheetEvent
import au.com.velriria.library.app.common.ChannelInterface
import au.com.velriria.library.app.common.RecordingInterface
import au.com.velriria.library.app.common.StateManagerInterface
import au.com.velriria.library.communication.commands.recipient.SetTopBox
import au.com.velriria.library.communication.entity.PlayingContent
import au.com.velriria.library.communication.type.ContentType
import au.com.velriria.library.utility.uistate.Event
import au.com.velriria.library.utility.uistate.RefreshState
import au.com.velriria.library.utility.uistate.RemotePlayerParameter

import io.reactivex.disposables.CompositeDisposable

class BottomSheetPlayerViewModel(
    private val channelsManager: ChannelInterface,
    private val recordingManager: RecordingInterface,
    private val refreshState: RefreshState,
    private val thirdPartyAppInfo: ThirdPartyApp
) : ViewModel(), HideBottomSheetEvent, PlayOnDeviceInterface, ThirdPartyInitInterface {

    private val compositeDisposable: CompositeDisposable = CompositeDisposable()
    private val hideBottomSheet = MutableLiveData<Boolean>()

    fun observeHideBottomSheetEvent(): MutableLiveData<Boolean> {
        // Each call adds one more subscription, so calling it twice posts true twice per signal;
        // postValue lets the publisher emit from any thread.
        compositeDisposable.add(
            RefreshState.getInstance().hideBottomSheetPublisher
                .subscribe {
                    hideBottomSheet.postValue(true)
                }
        )

        return hideBottomSheet
    }

    override fun onCleared() {
        // Disposing before super.onCleared stops further posts to hideBottomSheet once the view
        // model is cleared.
        compositeDisposable.dispose()
        super.onCleared()
    }

    fun isFtaInRecording(
        recordingId: String?,
        channelId: String,
        type: ContentType
    ): Boolean {
        val channel = channelsManager.getChannelById(channelId)

        // All five conditions must hold, and a missing channel gives false; recordingId is checked
        // for null before isInRecording, so that call never gets null.
        return (channel != null && type == ContentType.Recorded &&
                recordingId != null && recordingManager.isInRecording(recordingId) &&
                channel.isFreeToAirChannel())
    }

    fun sendExitLocalPlayerEvent() {
        RefreshState.getInstance().eventPublisher.onNext(Event.EXITLOCALPLAYER)
    }

    fun sendLaunchRemotePlayerEvent(
        selectedBox: SetTopBox,
        playingContent: PlayingContent,
        showDownloading: Boolean,
        playableOnThisDevice: Boolean
    ) {
        // Remote playback always starts at position 0 with an empty url. showDownloading and
        // playableOnThisDevice are passed on as they are.
        RefreshState.getInstance().eventPublisher.onNext(
            Event.LAUNCHREMOTEPLAYER(
                RemotePlayerParameter(
                    stbAddress = selectedBox.address,
                    itemId = playingContent.itemId,
                    programId = null,
                    titleName = playingContent.titleName,
                    playbackType = playingContent.playbackType,
                    playbackSubType = playingContent.playbackSubType,
                    baseType = playingContent.baseType,
                    url = "",
                    bookmark = 0L,
                    showDownloading = showDownloading,
                    playableOnDevice = playableOnThisDevice
                )
            )
        )
    }

    fun sendExitRemotePlayerEvent() {
        RefreshState.getInstance().eventPublisher.onNext(Event.EXITREMOTEPLAYER)
    }

    fun needParentalCheck(rating: Int, stateManager: StateManagerInterface): Boolean {
        // Strictly greater: with parental level 15, rating 15 needs no check and rating 18 does.
        return rating > stateManager.getParentalLevel().value
    }

    fun sendHideBottomSheetEvent() {
        // Hands the constructor's refreshState to the sendHideBottomSheetEvent overload that takes
        // one.
        sendHideBottomSheetEvent(refreshState)
    }

    fun destroyPlayOnBoxTimer(
        titleId: String,
        boxAddress: String,
        remotePlayerManager: RemotePlayerInterface,
        refreshState: RefreshState
    ) {
        val stb = remotePlayerManager.remotePlayingSetTopBox
        val remotePlayingParameters = remotePlayerManager.remotePlayingParameters

        // Publishes only when the remote player holds parameters for this titleId on the box at
        // boxAddress; any mismatch or null publishes nothing.
        if(remotePlayerManager.remotePlayingParameters != null &&
            titleId == remotePlayingParameters?.id &&
            stb != null &&
            stb.address == boxAddress) {
                refreshState.eventPublisher.onNext(Event.DESTROYPLAYONBOXTIMER)
        }
    }

    fun isAllowToOpen(appId: String): Boolean {
        return thirdPartyAppInfo.isAllowToOpen(appId)
    }

    fun retrieveAppName(appId: String): String {
        // Passes an empty second argument where the Netflix view model passes Netflix.
        return thirdPartyAppInfo.retrieveAppName(appId, "")
    }

    fun hasAppInstalled(appId: String, packageManager: PackageManager): Boolean {
        return thirdPartyAppInfo.hasAppInstalled(appId, packageManager)
    }

    fun openThirdPartyApp(applicationId: String, scheme: String) {
        // The argument order is swapped here, with the scheme going first to thirdPartyAppInfo.
        thirdPartyAppInfo.openThirdPartyApp(scheme, applicationId)
    }

    fun launchGooglePlay(applicationId: String) {
        thirdPartyAppInfo.launchGooglePlay(applicationId)
    }

    fun showPinFragment(bundle: Bundle) {
        // The PIN screen is requested through the SharedStateManager singleton with the caller's
        // bundle rather than shown here.
        SharedStateManager.getInstance().updateSharedFragmentLaunchState(ComposeFragmentLaunchState.ShowPinFragment, bundle)
    }
}
