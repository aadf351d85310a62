/*
 * Provides default logic for sending the remote player's current content to a set top box.
 * playContentOnSetTopBoxIgnoreParentLevel chooses the box: it takes the remembered box first, or
 * else the target box, which it then stores. It checks the box's state and either calls playOnBox
 * or publishes a popup event through RefreshState. playOnBox records the box and arms a
 * could-not-connect timer. It then picks the PlaybackDeviceInterface call that matches the content
 * type.
 */
package au.com.velriria.app.activity.player

import au.com.velriria.app.newui.home.viewmodel.HideBottomSheetEvent
import au.com.velriria.app.service.RemotePlayerInterface
import au.com.velriria.library.app.common.AVCProgramInterface
import au.com.velriria.library.app.common.EntitlementManager
import au.com.velriria.library.app.common.PlaybackDeviceInterface
import au.com.velriria.library.app.common.PurchaseCheck
import au.com.velriria.library.app.common.SetTopBoxInfo
import au.com.velriria.library.app.common.SetTopBoxManager
import au.com.velriria.library.app.common.VirtualChannelManager
import au.com.velriria.library.communication.commands.recipient.SetTopBox
import au.com.velriria.library.communication.type.ContentSubType
import au.com.velriria.library.communication.type.ContentType
import au.com.velriria.library.utility.dialog.Notification
import au.com.velriria.library.utility.dialog.NotificationInterface
import au.com.velriria.library.utility.uistate.Event
import au.com.velriria.library.utility.uistate.RefreshState
import au.com.velriria.library.utility.uistate.RemotePlayerParameter

import java.util.Timer
import java.util.TimerTask

interface PlayOnDeviceInterface : HideBottomSheetEvent {
    /**
     * Plays the remote player's current content on its set top box, falling back to the
     * target set top box. If the box is in standby a wake-up popup is requested, otherwise
     * a could-not-connect popup is shown.
     */
    fun playContentOnSetTopBoxIgnoreParentLevel(
        remotePlayerManager: RemotePlayerInterface,
        playbackDeviceManager: PlaybackDeviceInterface,
        setTopBoxManager: SetTopBoxInfo = SetTopBoxManager.getInstance(),
        notification: NotificationInterface = Notification.getInstance(),
        refreshState: RefreshState = RefreshState.getInstance()
    ) {

        var setTopBox = remotePlayerManager.remotePlayingSetTopBox

        // The target box is used only when no box is remembered, and it is saved back so later
        // calls reuse the same box.
        if (setTopBox == null) {

            setTopBox = setTopBoxManager.targetSetTopBox

            remotePlayerManager.remotePlayingSetTopBox = setTopBox
        }

        val parameters = remotePlayerManager.remotePlayingParameters

        // Without parameters nothing happens. A null box also falls through every branch below
        // without any event.
        if (parameters != null) {
            when {
                // The branches are checked in order: an alive box plays, a standby box asks for a
                // wake-up, and any other non-null box counts as unreachable.
                setTopBox?.isAlive == true -> {

                    playOnBox(
                        parameters, setTopBox, remotePlayerManager, playbackDeviceManager,
                        EntitlementManager.getInstance(), VirtualChannelManager.getInstance(), refreshState
                    )
                }
                setTopBox?.isStandby == true -> {

                    refreshState.eventPublisher.onNext(Event.WAKEUPSTBPOPUP)
                }
                setTopBox != null -> {

                    // A box with no address produces no popup at all.
                    setTopBox.address?.let {

                        // The popup carries the box address and the content details. Both flags
                        // are set true, as in the timeout popup in playOnBox.
                        refreshState.eventPublisher.onNext(
                            Event.POPUPCOULDNOTCONNECTEVENT(
                                RemotePlayerParameter(
                                    it,
                                    parameters.id,
                                    parameters.programId,
                                    parameters.title,
                                    parameters.itemType.value,
                                    parameters.itemSubtype.value,
                                    parameters.url,
                                    parameters.bookmarkPosition,
                                    null,
                                    showDownloading = true,
                                    playableOnDevice = true
                                )
                            )
                        )
                    }
                }
            }

        }

    }

    /**
     * Starts the given content on the given set top box. Unless the content is a reverse FTA
     * item, a timer reports a failed connection after ten seconds.
     */
    fun playOnBox(
        playerParameters: PlayContent,
        box: SetTopBox,
        remotePlayerManager: RemotePlayerInterface,
        playbackDeviceManager: PlaybackDeviceInterface,
        entitlementManager: PurchaseCheck,
        virtualChannelManager: AVCProgramInterface = VirtualChannelManager.getInstance(),
        refreshState: RefreshState
    ) {

        // Stored here as well because playOnBox can be called directly, not only from the method
        // above.
        remotePlayerManager.remotePlayingSetTopBox = box

        // Reverse FTA content gets no timeout popup. For channels it instead sends
        // EXITREMOTEPLAYER below.
        if (playerParameters.itemSubtype != ContentSubType.ReverseFta) {
            val timer = Timer()

            // After 10000 ms the task publishes a could-not-connect popup on the Timer's own
            // background thread. This method never cancels it; the timer is handed out through the
            // SETPLAYONBOXTIMER event.
            timer.schedule(object : TimerTask() {
                override fun run() {
                    refreshState.eventPublisher.onNext(
                        Event.POPUPCOULDNOTCONNECTEVENT(
                            RemotePlayerParameter(
                                box.address, playerParameters.id, playerParameters.programId,
                                playerParameters.title,
                                playerParameters.itemType.value,
                                playerParameters.itemSubtype.value,
                                playerParameters.url, playerParameters.bookmarkPosition,
                                null,
                                showDownloading = true,
                                playableOnDevice = true
                            )
                        )
                    )
                }
            }, 10000)

            refreshState.eventPublisher.onNext(Event.SETPLAYONBOXTIMER(timer))
        }

        val itemType = playerParameters.itemType
        // Recorded items are addressed by programId, which must be non-null or !! throws
        // NullPointerException. Every other type uses id, so for example a recording plays its
        // programId while a channel plays its id.
        val programId = if (itemType == ContentType.Recorded) {
            playerParameters.programId!!
        } else {
            playerParameters.id
        }
        val playerId = playerParameters.id

        when (itemType) {
            ContentType.Channel -> {

                // Here programId equals id, so a reverse FTA catch-up needs both id and programId
                // non-null. Otherwise the item plays as a live channel.
                if (playerParameters.itemSubtype == ContentSubType.ReverseFta && programId != null && playerParameters.programId != null) {

                    // The remote player is told to exit before the catch-up starts on the box.
                    // This call uses the RefreshState singleton, not the refreshState argument.
                    RefreshState.getInstance().eventPublisher.onNext(Event.EXITREMOTEPLAYER)

                    playbackDeviceManager.playFtaRevereCatchupOnBox(
                        programId,
                        playerParameters.programId, box
                    )

                } else {

                    playbackDeviceManager.playChannelOnBox(programId, box)
                }
            }
            ContentType.Recorded -> {

                playbackDeviceManager.playRecordedItemOnBox(programId, box)
            }
            // Virtual and third-party AVC channels pass the start date looked up for the player
            // id, plus the bookmark position. programId must be non-null.
            ContentType.VirtualChannel, ContentType.ThirdPartyAVC -> {
                val startDate = virtualChannelManager.getStartDate(playerId)

                playbackDeviceManager.playVirtualChannelOnBox(
                    playerId, playerParameters.programId!!,
                    startDate, playerParameters.bookmarkPosition, box
                )
            }
            ContentType.StartOver -> {

                // Start over needs a non-null programId, otherwise it throws NullPointerException;
                // programId is passed before id.
                playbackDeviceManager.playStartOverContentOnBox(
                    playerParameters.programId!!,
                    playerParameters.id, box
                )
            }
            else -> {
                // Every remaining type is played as VOD, with the entitlement looked up by
                // programId. Since Recorded is handled above, programId equals id here.
                playbackDeviceManager.playVODOnBox(
                    programId, playerId,
                    entitlementManager.getEntitlement(programId),
                    box
                )
            }
        }

    }
}
