/*
 * Turns one stream of incoming Event values into many typed subjects, and keeps track of which
 * screens have data that needs reloading. Callers push events into eventPublisher, and the
 * subscription made in init handles each one. Depending on the event, it may re-emit it on
 * uiPublisher, send a flag or payload to a dedicated subject, or add ContentView entries to a
 * private set. Screens then ask shouldRefresh with a view name and call removeRefreshState once
 * they have reloaded. LAUNCHED empties the set. The companion creates a single shared instance,
 * and every listener uses it to reach the same subjects and the same set.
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

class RefreshState: UIRefreshable, STBStatusRefreshable {

    //MARK: Singleton
    companion object {
        @JvmField val instance: RefreshState = RefreshState()
        fun getInstance(): RefreshState = instance
    }

    //MARK: publisher
    val eventPublisher = PublishSubject.create<Event>()
    override val uiPublisher = PublishSubject.create<Event>()
    override val setTargetStbPublisher = PublishSubject.create<Boolean>()
    override val purchaseSuccessPublisher = PublishSubject.create<String>()
    override val ftaChannelsChangedPublisher = PublishSubject.create<Boolean>()
    override val targetStbChangedPublisher = PublishSubject.create<List<String>>()
    override val hideDownloadBarPublisher = PublishSubject.create<Boolean>()
    /**
     * downloadPublisher, reminderPublisher and launchRemotePlayerPublisher are BehaviorSubjects,
     * so a subscriber that arrives late still receives the most recent value. The other subjects
     * are PublishSubjects, which deliver only to subscribers present at the time of emission.
     */
    override val downloadPublisher = BehaviorSubject.create<CurrentDownloadState>()
    override val reminderPublisher = BehaviorSubject.create<Intent>()
    override val launchRemotePlayerPublisher = BehaviorSubject.create<RemotePlayerParameter>()
    override val bookmarkChangedPublisher = PublishSubject.create<Bookmark>()
    override val parentalPinResultPublisher = PublishSubject.create<ParentalPinResult>()
    override val couldNotConnectPublisher = PublishSubject.create<RemotePlayerParameter>()
    override val exitPipPublisher = PublishSubject.create<Boolean>()
    override val showToastPublisher = PublishSubject.create<Int>()
    override val setPlayOnBoxTimerPublisher = PublishSubject.create<Timer>()
    override val bookmarkResponsePublisher = PublishSubject.create<BookmarkRespState>()
    override val seriesTagsUpdatePublisher = PublishSubject.create<SeriesTagsResponse>()
    override val concurrencyErrorReceivedPublisher = PublishSubject.create<Boolean>()
    override val recordingBookmarkChangedPublisher = PublishSubject.create<Bookmark>()
    override val hideBottomSheetPublisher = PublishSubject.create<Boolean>()
    override val hideRemotePlayerPublisher = PublishSubject.create<Boolean>()
    override val channelsLoadedPublisher = PublishSubject.create<Boolean>()
    override val signoutAllDevicesPublisher = PublishSubject.create<Boolean>()
    override val signoutByOtherDevicePublisher = PublishSubject.create<Boolean>()
    override val ratingReminderPublisher = PublishSubject.create<Boolean>()
    override val exitLocalPlayerPublisher = PublishSubject.create<Boolean>()
    override val updateFavouriteChannelPublisher = PublishSubject.create<Boolean>()
    override val exitRemotePlayerPublisher = PublishSubject.create<Boolean>()
    override val wakeupSTBPublisher = PublishSubject.create<Boolean>()
    override val destroyPlayOnSTBTimerPublisher = PublishSubject.create<Boolean>()
    override val playerParameterErrorPublisher = PublishSubject.create<Boolean>()
    override val targetSTBAlivePublisher = PublishSubject.create<Boolean>()
    override val recordingsUpdatePublisher = PublishSubject.create<String>()
    override val aboutToLogoutPublisher = PublishSubject.create<Boolean>()
    override val viewDownloadsPublisher = PublishSubject.create<Boolean>()
    override val mediaBottomBarUpdatePublisher = PublishSubject.create<Boolean>()
    override val showActivationPublisher = PublishSubject.create<Boolean>()
    override val syncBookmarkPublisher = PublishSubject.create<Boolean>()
    override val showingReverseEPGPublisher = PublishSubject.create<Rect>()
    override val loginPublisher = PublishSubject.create<Boolean>()
    override val stbTimeoutPublisher = PublishSubject.create<Boolean>()
    override val hideKeyboardPublisher = PublishSubject.create<Boolean>()
    override val showLoadingPublisher = PublishSubject.create<Boolean>()
    override val wifiStatusChangedPublisher = PublishSubject.create<Boolean>()
    override val notAuthenticatePublisher: PublishSubject<Boolean> = PublishSubject.create()
    override val updateBookmarksRepo: PublishSubject<Boolean> = PublishSubject.create()

    //MARK: variable
    private var state = setOf<ContentView>()

    //MARK-init method
    init {
        // Events are handled synchronously on whichever thread calls eventPublisher.onNext,
        // because no scheduler is applied. An exception thrown inside the handler is passed to
        // RefreshSubscribeErrorLogger.
        this.eventPublisher.subscribe({
            // Argument-less events are matched by equality, and events that carry data are matched
            // with `is` so that their fields can be read. Anything not matched falls through to
            // the empty else branch and is ignored.
            when (it) {
                Event.ENTITLEMENT -> {
                    this.uiPublisher.onNext(Event.ENTITLEMENT)
                    // ENTITLEMENT and WISHLIST mark the same six views. Both notify uiPublisher
                    // before the marking happens.
                    processRefreshState(arrayOf(ContentView.Home,
                                                ContentView.HomeTv,
                                                ContentView.HomeMovies,
                                                ContentView.HomeMyStuff,
                                                ContentView.MyStuffTabItem,
                                                ContentView.TabItem))
                }

                Event.WISHLIST -> {
                    this.uiPublisher.onNext(Event.WISHLIST)
                    processRefreshState(arrayOf(ContentView.Home,
                                                ContentView.HomeTv,
                                                ContentView.HomeMovies,
                                                ContentView.HomeMyStuff,
                                                ContentView.MyStuffTabItem,
                                                ContentView.TabItem))
                }

                Event.RECENTWATCHED -> {
                    // RECENTWATCHED only marks Home and emits nothing.
                    processRefreshState(arrayOf(ContentView.Home))
                }

                Event.RECORDING -> processRefreshState(arrayOf(ContentView.HomeTVGuide, ContentView.HomeMyStuff))
                Event.SUBSCRIPITON -> {
                    this.uiPublisher.onNext(Event.SUBSCRIPITON)
                    processRefreshState(arrayOf(ContentView.HomeTVGuide, ContentView.HomeTv, ContentView.MyStuffTabItem, ContentView.TabItem))
                }

                Event.CHANNEL -> {
                    this.uiPublisher.onNext(Event.CHANNEL)
                    processRefreshState(arrayOf(ContentView.HomeTVGuide))
                }

                Event.SIGNOUTALLDEVICES -> this.signoutAllDevicesPublisher.onNext(true)
                Event.SIGNOUTBYOTHERDEVICES -> this.signoutByOtherDevicePublisher.onNext(true)
                Event.EXITREMOTEPLAYER -> this.exitRemotePlayerPublisher.onNext(true)
                Event.WAKEUPSTBPOPUP -> this.wakeupSTBPublisher.onNext(true)
                Event.DESTROYPLAYONBOXTIMER -> this.destroyPlayOnSTBTimerPublisher.onNext(true)
                Event.PLAYERPARAMETERERROR -> this.playerParameterErrorPublisher.onNext(true)
                is Event.CONCURRENCYERROR -> this.concurrencyErrorReceivedPublisher.onNext(true)
                is Event.LAUNCHREMOTEPLAYER -> this.launchRemotePlayerPublisher.onNext(it.parameter)
                is Event.BOOKMARKUPDATE -> {
                    // The event is rebuilt from its own bookmark and type rather than re-emitting
                    // `it`.
                    this.uiPublisher.onNext(Event.BOOKMARKUPDATE(it.bookmark, it.type))
                    when (it.type) {
                        // With AllPage, the event marks Home, HomeTv and HomeMovies. With
                        // AllPageWithBookmark, it marks six views and also forwards the bookmark,
                        // but only when the bookmark is non-null. With RecordingOnly, it marks
                        // nothing and only forwards a non-null bookmark to
                        // recordingBookmarkChangedPublisher.
                        BookmarkType.AllPage -> {
                            processRefreshState(arrayOf(ContentView.Home, ContentView.HomeTv, ContentView.HomeMovies))
                        }
                        BookmarkType.AllPageWithBookmark -> {
                            processRefreshState(arrayOf(ContentView.Home, ContentView.HomeTv, ContentView.HomeMovies, ContentView.HomeMyStuff, ContentView.MyStuffTabItem, ContentView.TabItem))
                            it.bookmark?.run { this@RefreshState.bookmarkChangedPublisher.onNext(this) }
                        }
                        BookmarkType.RecordingOnly -> it.bookmark?.run { this@RefreshState.recordingBookmarkChangedPublisher.onNext(this) }
                    }
                }

                is Event.DOWNLOAD -> {
                    // The views are marked before the download state is emitted. A subscriber
                    // reacting to downloadPublisher therefore already sees shouldRefresh as true
                    // for these four views.
                    processRefreshState(arrayOf(ContentView.Home, ContentView.HomeTv, ContentView.HomeMovies, ContentView.HomeMyStuff))
                    this.downloadPublisher.onNext(it.downloadEvent)
                }

                is Event.REMINDER -> {
                    // Here the order is reversed: the reminder intent is emitted first, and
                    // HomeTVGuide is marked afterwards.
                    reminderPublisher.onNext(it.intent)
                    processRefreshState(arrayOf(ContentView.HomeTVGuide))
                }

                is Event.PARENTPINRESULT -> parentalPinResultPublisher.onNext(it.result)
                is Event.POPUPCOULDNOTCONNECTEVENT -> couldNotConnectPublisher.onNext(it.parameter)
                is Event.SETPLAYONBOXTIMER -> setPlayOnBoxTimerPublisher.onNext(it.timer)
                is Event.SHOWTOAST -> showToastPublisher.onNext(it.msgId)
                is Event.BOOKMARKRESPONSE -> bookmarkResponsePublisher.onNext(it.response)
                is Event.SERIESTAGUPDATERESPONSE -> seriesTagsUpdatePublisher.onNext(it.response)
                Event.LAUNCHED -> {
                    // Wipes every pending flag, so no screen reloads because of events that
                    // happened before this point.
                    clearRefreshState()
                }

                Event.LOGGEDIN -> {
                    // Order of steps: uiPublisher, then loginPublisher, then five views are
                    // marked. As a result, synchronous login subscribers run before those flags
                    // are set.
                    uiPublisher.onNext(Event.LOGGEDIN)
                    loginPublisher.onNext(true)
                    processRefreshState(arrayOf(ContentView.Home,
                                                ContentView.HomeTVGuide,
                                                ContentView.HomeMyStuff,
                                                ContentView.HomeTv,
                                                ContentView.HomeMovies))
                }

                Event.TARGETSTBALIVE -> targetSTBAlivePublisher.onNext(true)
                Event.EXITPIP -> exitPipPublisher.onNext(true)
                Event.NOT_AUTHENTICATE -> notAuthenticatePublisher.onNext(true)
                Event.ABOUTTOLOGOUT -> aboutToLogoutPublisher.onNext(true)
                Event.VIEWDOWNLOADS -> viewDownloadsPublisher.onNext(true)
                Event.MEDIABOTTOMBARUPDATE -> mediaBottomBarUpdatePublisher.onNext(true)
                Event.SHOWACTIVATION -> showActivationPublisher.onNext(true)
                Event.SYNCBOOKMARK -> syncBookmarkPublisher.onNext(true)
                is Event.RECORDINGSUPDATE -> recordingsUpdatePublisher.onNext(it.typeList)
                is Event.STBTIMEOUT -> stbTimeoutPublisher.onNext(it.firstTime)
                is Event.SHOWINGREVERSEEPG -> showingReverseEPGPublisher.onNext(it.rect)
                is Event.FTACHANNELSUPDATE -> {
                    // Besides the home views, this also marks LiveTv and LiveTvAll, which no other
                    // event adds.
                    ftaChannelsChangedPublisher.onNext(true)
                    processRefreshState(arrayOf(ContentView.Home,
                                                ContentView.HomeTv,
                                                ContentView.HomeMyStuff,
                                                ContentView.LiveTv,
                                                ContentView.LiveTvAll))
                }

                is Event.HIDEDOWNLOADBAR -> hideDownloadBarPublisher.onNext(it.hide)
                is Event.SETTARGETSTB -> {
                    // SETTARGETSTB always emits true, whatever the event contains, and then flags
                    // only the TV guide.
                    setTargetStbPublisher.onNext(true)
                    processRefreshState(arrayOf(ContentView.HomeTVGuide))
                }

                is Event.PURCHASESUCCESS -> purchaseSuccessPublisher.onNext(it.id)
                is Event.SHOWLOADING -> showLoadingPublisher.onNext(it.show)
                is Event.WIFI_STATUS_CHANGED -> wifiStatusChangedPublisher.onNext(it.status)
                Event.HIDEKEYBOARD -> this.hideKeyboardPublisher.onNext(true)
                Event.UPDATEBOOKMARKSREPO -> this.updateBookmarksRepo.onNext(true)
                Event.HIDEBOTTOMSHEET -> this.hideBottomSheetPublisher.onNext(true)
                Event.HIDEREMOTEPLAYER -> this.hideRemotePlayerPublisher.onNext(true)
                Event.CHANNELSLOADED -> this.channelsLoadedPublisher.onNext(true)
                Event.RATINGREMINDER -> this.ratingReminderPublisher.onNext(true)
                Event.EXITLOCALPLAYER -> this.exitLocalPlayerPublisher.onNext(true)
                Event.UPDATEFAVOURITECHANNEL -> this.updateFavouriteChannelPublisher.onNext(true)
                else -> {

                }
        } }, { RefreshSubscribeErrorLogger.invoke(it) })
    }

    //MARK: Public_method
    private fun processRefreshState(contentView: Array<ContentView>) {
        // Set union. For example, a state of {Home} combined with [Home, HomeTv] gives {Home,
        // HomeTv}.
        this.state = this.state + contentView
    }

    override fun removeRefreshState(contentView: String) {
        // The string is resolved through ContentView.getByName and removed. Removing a view that
        // is not in the set leaves the set unchanged.
        this.state -= ContentView.getByName(contentView)
    }

    override fun shouldRefresh(contentView: String): Boolean {
        // Stays true until removeRefreshState is called with the same name or LAUNCHED arrives.
        // For example, after RECORDING, the names that resolve to HomeTVGuide and HomeMyStuff
        // return true.
        return this.state.contains(ContentView.getByName(contentView))
    }

    //MARK: Private_method
    private fun clearRefreshState() {
        // Replaces the set with a new empty one instead of removing entries one by one.
        state = setOf<ContentView>()
    }
}
