/*
 * Turns app actions into analytics events: each top-level function fills a map keyed by
 * AnalyticsDataKey and passes it to DeviceAnalytics.add, sometimes with a boolean flag and a
 * server-adjusted timestamp, otherwise relying on add's defaults. Four file-level strings remember
 * the last reported main page, top-navigation page, carousel and set-top-box name, so a repeat of
 * the same name (ignoring case) is not sent again. cleanUpAllSplunkEventsState clears those
 * strings so that the next selection of any name is reported. Every PIN and cookie value put here
 * is cut to a prefix of at most two or four characters, while activation codes go out whole.
 */
package au.com.velriria.library.app.task.analytics

import au.com.velriria.library.app.common.StateManager
import au.com.velriria.library.app.type.AnalyticsDataKey
import au.com.velriria.library.app.type.AnalyticsEvent
import au.com.velriria.library.communication.entity.epg.DvbChannel
import au.com.velriria.library.communication.type.ContentSubType
import au.com.velriria.library.communication.type.ContentType
import au.com.velriria.library.utility.common.Functionality
import au.com.velriria.library.utility.common.ObjectTool

/**
 * Shared dedup state, empty until the first selection. Each value is read and written only by its
 * matching generate function and cleared by cleanUpAllSplunkEventsState.
 */
private var lastMainPageName = ""
private var lastTopNavigationPageName = ""
private var lastCarouselName = ""
private var lastSTBTimeOutName = ""

/**
 * A null argument is stored as the literal text "null" rather than left out, so the key is always
 * present in the event.
 */
fun generateAuthenticateEvent(method: String, activationCode: String?, pin: String?, cookie: String?) {

    DeviceAnalytics.add(
        AnalyticsEvent.Authenticate,
        object : HashMap<AnalyticsDataKey, String>() {
            init {
                put(AnalyticsDataKey.Method, method)
                put(AnalyticsDataKey.ActivationCode, activationCode ?: "null")
                // Only a short prefix of the PIN and cookie is reported
                put(AnalyticsDataKey.Pin, if (pin == null) "null" else if (pin.length > 2) pin.substring(0, 2) else pin)
                // A cookie "abcdef" is sent as "abcd", and a shorter one such as "ab" is sent
                // unchanged.
                put(AnalyticsDataKey.Cookie, if (cookie == null) "null" else if (cookie.length > 4) cookie.substring(0, 4) else cookie)
            }
        },
        false
    )
}

/**
 * Uses the same masking as generateAuthenticateEvent but has no method entry.
 */
fun generateLaunchLoginStateEvent(activationCode: String?, pin: String?, cookie: String?) {

    DeviceAnalytics.add(
        AnalyticsEvent.LaunchLoginState,
        object : HashMap<AnalyticsDataKey, String>() {
            init {
                put(AnalyticsDataKey.ActivationCode, activationCode ?: "null")
                put(AnalyticsDataKey.Pin, if (pin == null) "null" else if (pin.length > 2) pin.substring(0, 2) else pin)
                put(AnalyticsDataKey.Cookie, if (cookie == null) "null" else if (cookie.length > 4) cookie.substring(0, 4) else cookie)
            }
        },
        false
    )
}

/**
 * Credentials come from the StateManager singleton at call time, not from the caller. Only the
 * typed PIN is passed in, and it is non-null, so it never becomes "null".
 */
fun generateLogoutErrorEvent(inputPin: String, name: String?, logoutType: String?) {
    val activationCode = StateManager.getInstance().activationCode
    val pin = StateManager.getInstance().pin
    val cookie = StateManager.getInstance().cookie

    DeviceAnalytics.add(
        AnalyticsEvent.LogoutError,
        object : HashMap<AnalyticsDataKey?, String?>() {
            init {
                put(AnalyticsDataKey.ActivationCode, activationCode ?: "null")
                put(AnalyticsDataKey.Pin, if (pin == null) "null" else if (pin.length > 2) pin.substring(0, 2) else pin)
                put(AnalyticsDataKey.Cookie, if (cookie == null) "null" else if (cookie.length > 4) cookie.substring(0, 4) else cookie)
                // A typed PIN "1234" becomes "12". The map accepts null values, so logoutType and
                // name below may be stored as null.
                put(AnalyticsDataKey.UserInputPin, if (inputPin.length > 2) inputPin.substring(0, 2) else inputPin)
                put(AnalyticsDataKey.LogoutType, logoutType)
                put(AnalyticsDataKey.ErrorType, name)
            }
        },
        true
    )
}

fun generateConcurrencyEvent(
    event: AnalyticsEvent,
    deviceToSwitchOut: String?,
    newRegistered: Boolean,
    error: String?
) {

    // An event is sent for any RegistrationFailure, and for a RegistrationSuccess only when a
    // device was switched out (non-empty name) or the device is newly registered. Example:
    // RegistrationSuccess with "" and false sends nothing, and any other event value is dropped.
    if (event == AnalyticsEvent.RegistrationFailure || (event == AnalyticsEvent.RegistrationSuccess && (!ObjectTool.isNullOrEmpty(
            deviceToSwitchOut
        ) || newRegistered))
    ) {
        DeviceAnalytics.add(
            event,
            object : HashMap<AnalyticsDataKey?, String?>() {
                init {
                    // Switchout is put even when it is null, while Error is added only when
                    // present.
                    put(AnalyticsDataKey.Switchout, deviceToSwitchOut)
                    if (error != null) {
                        put(AnalyticsDataKey.Error, error)
                    }
                }
            }
        )
    }
}

fun generatePlayerStopEvent(id: String, isChannel: Boolean, causedBy: String?) {

    // The id is filed under ChannelId for channels and under VodTitleId otherwise. A null cause
    // becomes an empty string here, not "null".
    val analyticsMap = object : HashMap<AnalyticsDataKey, String>() {
        init {
            put(
                if (isChannel)
                    AnalyticsDataKey.ChannelId
                else
                    AnalyticsDataKey.VodTitleId, id
            )
            put(AnalyticsDataKey.CausedBy, causedBy ?: "")
        }
    }

    // The timestamp comes from server-adjusted time rather than the device clock.
    DeviceAnalytics.add(
        AnalyticsEvent.PlaybackStopped,
        analyticsMap,
        false,
        Functionality.currentTimeAccordingToServer()
    )
}

fun sendMobileInplayerChannelChangerSplunkEvent(id: String){
    val map = HashMap<AnalyticsDataKey, String>()
    map[AnalyticsDataKey.ChannelId] = id

    DeviceAnalytics.add(AnalyticsEvent.MobileInplayerChannelChanger, map)
}

fun generatePageViewedEvent(
    pageName: String?,
    tabName: String?,
    pageTitle: String?,
    fragmentStartTime: Long
) {

    // Nothing is deduplicated here, so every call produces a ViewPage event.
    DeviceAnalytics.add(
        AnalyticsEvent.ViewPage,
        object : HashMap<AnalyticsDataKey?, String?>() {
            init {
                put(AnalyticsDataKey.CurrentPage, pageName)
                if (tabName != null) {
                    put(AnalyticsDataKey.CurrentTab, tabName)
                }
                // The "hh ... aa" pattern gives 12-hour time with an AM/PM marker.
                put(
                    AnalyticsDataKey.OpenedDate,
                    Functionality.getDate(
                        fragmentStartTime,
                        "dd/MM/yyyy hh:mm:ss aa"
                    )
                )
                put(
                    AnalyticsDataKey.ClosedDate,
                    Functionality.getDate(System.currentTimeMillis(), "dd/MM/yyyy hh:mm:ss aa")
                )
                put(AnalyticsDataKey.PageTitle, pageTitle)
                // Elapsed milliseconds are divided by 1000.0, so 2500 ms becomes "2.5". The clock
                // is read separately for ClosedDate and for this value, so the two can differ
                // slightly.
                put(AnalyticsDataKey.DurationViewed, ((System.currentTimeMillis() - fragmentStartTime) / 1000.0).toString())
            }
        }
    )
}

fun generateLogoutEvent(cause: String) {

    val analyticsMap = object : HashMap<AnalyticsDataKey, String>() {
        init {
            put(AnalyticsDataKey.CausedBy, cause)
        }
    }

    DeviceAnalytics.add(
        AnalyticsEvent.LogOut,
        analyticsMap, true,
        Functionality.currentTimeAccordingToServer()
    )
}

fun generateViewDetailEvent(
    itemId: String,
    itemName: String,
    type: ContentType,
    subType: ContentSubType,
    isReverseEPG: Boolean
) {

    DeviceAnalytics.add(
        AnalyticsEvent.ViewDetails,
        object : HashMap<AnalyticsDataKey?, String?>() {
            init {
                put(AnalyticsDataKey.VodTitleId, itemId)
                // An item name is put only when it is non-empty.
                if (!ObjectTool.isNullOrEmpty(itemName)) {
                    put(AnalyticsDataKey.ItemName, itemName)
                }
                // A sub-type is sent only when getItemSubType finds one for this type/sub-type
                // pair, and otherwise the key is left out.
                val itemSubType = AnalyticsDataKey.getItemSubType(type, subType, false)
                if (itemSubType != null) {
                    put(AnalyticsDataKey.ItemSubType, itemSubType)
                }
                // The flag is sent as the text "true" or "false".
                put(AnalyticsDataKey.IsReverseEpg, if (isReverseEPG) "true" else "false")
            }
        }
    )
}

fun generateSearchAnalyticsEvent(
    itemId: String?,
    title: String?,
    type: ContentType?,
    subType: ContentSubType?,
    searchTerm: String?
) {
    DeviceAnalytics.add(
        AnalyticsEvent.SearchedItemClicked,
        object : HashMap<AnalyticsDataKey?, String?>() {
            init {
                put(AnalyticsDataKey.VodTitleId, itemId)
                put(AnalyticsDataKey.ItemName, title)
                // The map accepts nulls, so whatever getItemType returns, including for a null
                // type, is stored as is.
                put(AnalyticsDataKey.ItemType, AnalyticsDataKey.getItemType(type))
                // A search term is added only when it is non-empty.
                if (!ObjectTool.isNullOrEmpty(searchTerm)) {
                    put(AnalyticsDataKey.SearchTerm, searchTerm)
                }
                val itemSubType = AnalyticsDataKey.getItemSubType(type, subType, false)
                if (itemSubType != null) {
                    put(AnalyticsDataKey.ItemSubType, itemSubType)
                }

            }
        }
    )
}
/**
 * After this reset, the next main page, top-navigation page, carousel or set-top-box event is sent
 * even if its name matches the last one.
 */
fun cleanUpAllSplunkEventsState(){
    lastMainPageName = ""
    lastTopNavigationPageName = ""
    lastCarouselName = ""
    lastSTBTimeOutName = ""
}

fun generateMainPageSelectedEvent(pageName : String) {
    // The comparison ignores case: "Movies" followed by "movies" sends only the first event. The
    // name is stored before sending, so the next identical call is skipped.
    if (!lastMainPageName.equals(pageName, true)) {
        lastMainPageName = pageName
        DeviceAnalytics.add(AnalyticsEvent.MainPageSelected, object : HashMap<AnalyticsDataKey?, String?>() {
            init {
                put(AnalyticsDataKey.PageName, pageName)
            }
        })
    }
}

fun generateTopNavigationPageSelectedEvent(pageName: String){
    if (!lastTopNavigationPageName.equals(pageName, true)) {
        lastTopNavigationPageName = pageName
        DeviceAnalytics.add(AnalyticsEvent.TopNavigationPageSelected, object : HashMap<AnalyticsDataKey?, String?>() {
            init {
                put(AnalyticsDataKey.PageName, pageName)
            }
        })
    }
}

/**
 * Unlike its neighbours, this event has no dedup, so repeated identical filters are each reported.
 */
fun generateFilteredPageSelectedEvent(pageName: String, filterName : String){
    DeviceAnalytics.add(AnalyticsEvent.FilteredPageSelected, object : HashMap<AnalyticsDataKey?, String?>() {
        init {
            put(AnalyticsDataKey.PageName, pageName)
            put(AnalyticsDataKey.FilterName, filterName)
        }
    })
}

fun generateCarouselViewAllPageSelectedEvent(carouselName : String){
    // A carousel is reported once until a different carousel name is seen or the state is cleared.
    if (!lastCarouselName.equals(carouselName, true)) {
        lastCarouselName = carouselName
        DeviceAnalytics.add(AnalyticsEvent.CarouselViewAllPageSelected, object : HashMap<AnalyticsDataKey?, String?>() {
            init {
                put(AnalyticsDataKey.CarouselName, carouselName)
            }
        })
    }
}

/**
 * All four values are sent as given, including the sub-type, which is a plain string here rather
 * than one derived through getItemSubType.
 */
fun generateCarouselItemClickedEvent(vodTitleId: String, itemName : String, type: String, subType: String){
    DeviceAnalytics.add(AnalyticsEvent.CarouselItemClicked, object : HashMap<AnalyticsDataKey?, String?>() {
        init {
            put(AnalyticsDataKey.VodTitleId, vodTitleId)
            put(AnalyticsDataKey.ItemName, itemName)
            put(AnalyticsDataKey.Type, type )
            put(AnalyticsDataKey.ItemSubType, subType)
        }
    })
}

fun generateWtwInternalItemSelectedEvent(id: String, name: String, wtwType: String, wtwSubType: String, channelName: String? = null){
    DeviceAnalytics.add(AnalyticsEvent.WtwInternalItemSelected, object : HashMap<AnalyticsDataKey?, String?>() {
        init {
            put(AnalyticsDataKey.Id, id)
            put(AnalyticsDataKey.Name, name)
            put(AnalyticsDataKey.WtwType, wtwType)
            put(AnalyticsDataKey.WtwSubType, wtwSubType)
            // The channel name is stored under the ChannelId key, and only when one is passed.
            if(channelName!=null){
                put(AnalyticsDataKey.ChannelId, channelName)
            }
        }
    })
}

fun generateConnectToSTBTimeoutEvent(stbName: String) {
    // Repeated timeouts for the same box name are reported once, until a different box times out
    // or the state is reset.
    if (!lastSTBTimeOutName.equals(stbName, true)) {
        lastSTBTimeOutName = stbName
        DeviceAnalytics.add(
            AnalyticsEvent.ConnectToSTBTimeout,
            object : HashMap<AnalyticsDataKey?, String?>() {
                init {
                    put(AnalyticsDataKey.Name, stbName)
                }
            }
        )
    }
}

fun generateAPIErrorEvent(causedBy: String) {

    DeviceAnalytics.add(
        AnalyticsEvent.APIError,
        object : HashMap<AnalyticsDataKey?, String?>() {
            init {
                put(AnalyticsDataKey.CausedBy, causedBy)
            }
        }
    )
}

/**
 * Sends the same event type as generateWtwInternalItemSelectedEvent but with Type/TitleId keys,
 * null values as "", and a server-adjusted timestamp.
 */
fun generateWTWItemSelectedEvent(type: String?, titleId: String?) {
    val analyticsMap = object : HashMap<AnalyticsDataKey, String>() {
        init {
            put(AnalyticsDataKey.Type, type ?: "")
            put(AnalyticsDataKey.TitleId, titleId ?: "")
        }
    }

    DeviceAnalytics.add(
        AnalyticsEvent.WtwInternalItemSelected,
        analyticsMap,
        false,
        Functionality.currentTimeAccordingToServer()
    )
}

fun sendTrackingFTAEvent(
    event: AnalyticsEvent, dvbList: MutableList<DvbChannel>?, api: String?, showingFTA: Boolean?
) {
    // The result ends with a trailing comma, so two channels give "t1,t2,". A missing source or
    // triplet turns into the text "null," through the string template, and a null or empty list
    // leaves "".
    var ref = ""
    dvbList?.let {
        for (item in it) {
            ref += "${item.source?.dvb?.triplet},"
        }
    }
    DeviceAnalytics.add(event, object : HashMap<AnalyticsDataKey?, String?>() {
        init {
            // The triplet string is always put, even when it is empty.
            put(AnalyticsDataKey.DvbTripletsString, ref)
            // The API name and the FTA flag are added only when the caller supplies them.
            api?.let {
                put(AnalyticsDataKey.APICall, api)
            }
            showingFTA?.let {
                put(AnalyticsDataKey.FTAShown, showingFTA.toString())
            }
        }
    })
}
