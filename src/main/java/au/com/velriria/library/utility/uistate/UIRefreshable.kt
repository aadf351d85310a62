/*
 * Declares a shared event bus: an implementer exposes RxJava subjects that some components emit
 * into and others subscribe to, plus a refresh flag that can be queried and cleared per content
 * view. Most members are PublishSubjects, so a subscriber only sees events emitted after it
 * subscribes. The three BehaviorSubjects (launchRemotePlayerPublisher, downloadPublisher and
 * reminderPublisher) also hand the most recent value to a subscriber that arrives late.
 */
package au.com.velriria.library.utility.uistate

import android.content.Intent
import android.graphics.Rect

import au.com.velriria.library.utility.type.Bookmark
import au.com.velriria.library.utility.type.CurrentDownloadState
import au.com.velriria.library.utility.type.SeriesTagsResponse

import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

import java.util.Timer

/**
 *
 * All the States of UI component can be refreshed
 * or want to observed will be defined here.
 *
 * */
interface UIRefreshable{

    /**
     * The Boolean subjects below carry no meaning in the type itself; each emitter and its
     * subscribers agree on what true or false signals.
     */
    val wakeupSTBPublisher: PublishSubject<Boolean>
    val syncBookmarkPublisher: PublishSubject<Boolean>
    val updateFavouriteChannelPublisher: PublishSubject<Boolean>
    val seriesTagsUpdatePublisher: PublishSubject<SeriesTagsResponse>

    val bookmarkChangedPublisher: PublishSubject<Bookmark>
    val recordingBookmarkChangedPublisher: PublishSubject<Bookmark>
    val ratingReminderPublisher: PublishSubject<Boolean>

    // UI Refresh
    val uiPublisher: PublishSubject<Event>
    val notAuthenticatePublisher: PublishSubject<Boolean>

    // Refresh state per content view
    fun shouldRefresh(contentView: String): Boolean
    /**
     * Uses the same content-view string key as shouldRefresh; what clearing means is left to the
     * implementer.
     */
    fun removeRefreshState(contentView: String)

    // Activation
    val showActivationPublisher: PublishSubject<Boolean>

    // Login
    val loginPublisher: PublishSubject<Boolean>

    // Channels Loaded
    val channelsLoadedPublisher: PublishSubject<Boolean>
    val ftaChannelsChangedPublisher: PublishSubject<Boolean>

    val exitLocalPlayerPublisher: PublishSubject<Boolean>

    // Media Player Switched STB
    val targetStbChangedPublisher: PublishSubject<List<String>>

    // Launch Remote Player
    val launchRemotePlayerPublisher : BehaviorSubject<RemotePlayerParameter>
    val exitRemotePlayerPublisher: PublishSubject<Boolean>
    val hideRemotePlayerPublisher: PublishSubject<Boolean>
    val mediaBottomBarUpdatePublisher: PublishSubject<Boolean>
    val wifiStatusChangedPublisher: PublishSubject<Boolean>

    // Download Manager
    val downloadPublisher: BehaviorSubject<CurrentDownloadState>
    val viewDownloadsPublisher: PublishSubject<Boolean>
    val hideDownloadBarPublisher: PublishSubject<Boolean>

    val destroyPlayOnSTBTimerPublisher: PublishSubject<Boolean>


    val signoutByOtherDevicePublisher: PublishSubject<Boolean>
    val signoutAllDevicesPublisher: PublishSubject<Boolean>
    val aboutToLogoutPublisher: PublishSubject<Boolean>


    val purchaseSuccessPublisher: PublishSubject<String>

    val exitPipPublisher: PublishSubject<Boolean>

    /**
     * Emits the Timer object itself, so a subscriber gets the same instance the sender created and
     * can act on it directly.
     */
    val setPlayOnBoxTimerPublisher: PublishSubject<Timer>

    val couldNotConnectPublisher: PublishSubject<RemotePlayerParameter>

    /**
     * As a BehaviorSubject, it keeps the last emitted Intent, and a screen that subscribes after
     * the emission still receives it.
     */
    val reminderPublisher: BehaviorSubject<Intent>

    val bookmarkResponsePublisher : PublishSubject<BookmarkRespState>
    val parentalPinResultPublisher: PublishSubject<ParentalPinResult>

    val hideKeyboardPublisher: PublishSubject<Boolean>

    val showToastPublisher: PublishSubject<Int>

    val recordingsUpdatePublisher: PublishSubject<String>

    val concurrencyErrorReceivedPublisher: PublishSubject<Boolean>
    val updateBookmarksRepo: PublishSubject<Boolean>

    /**
     * Passes a Rect with the event, so subscribers receive screen bounds along with the signal.
     */
    val showingReverseEPGPublisher: PublishSubject<Rect>
    val hideBottomSheetPublisher: PublishSubject<Boolean>
    val setTargetStbPublisher: PublishSubject<Boolean>

    val playerParameterErrorPublisher: PublishSubject<Boolean>

    val showLoadingPublisher: PublishSubject<Boolean>
}
