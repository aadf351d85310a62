/*
 * Defines the closed set of events the UI layer can emit or receive, each as a nested subtype of
 * Event. Singleton objects signal a plain occurrence, while classes carry a payload such as a
 * message id, a Timer, an Intent, a Rect or a RemotePlayerParameter.
 */
package au.com.velriria.library.utility.uistate

import android.content.Intent
import android.graphics.Rect

import au.com.velriria.library.utility.type.Bookmark
import au.com.velriria.library.utility.type.CurrentDownloadState
import au.com.velriria.library.utility.type.SeriesTagsResponse

import java.util.Timer

/**
 * Being sealed lets a when over Event be exhaustive without an else branch, and adding a subtype
 * then makes such exhaustive when expressions fail to compile until it is handled.
 */
sealed class Event {

    /**
     * Payload events are plain classes, not data classes, so two instances with equal fields are
     * still unequal under ==.
     */
    class PURCHASESUCCESS(val id: String) : Event(){
    }

    class SHOWTOAST(val msgId: Int) : Event() {
    }

    object WISHLIST : Event() {
    }

    object RECORDING : Event() {
    }

    object CHANNEL : Event() {
    }

    object RECENTWATCHED : Event() {
    }

    object ENTITLEMENT : Event() {
    }

    object SUBSCRIPITON : Event() {
    }

    class RECORDINGSUPDATE(val typeList: String) : Event() {
    }

    /**
     * Although it has no fields, this is a class rather than an object, so each construction
     * yields a distinct instance and matching needs is, not ==.
     */
    class FTACHANNELSUPDATE() : Event() {
    }

    object UPDATEFAVOURITECHANNEL : Event() {
    }

    object ABOUTTOLOGOUT : Event() {
    }

    object HIDEKEYBOARD : Event() {

    }

    object HIDEBOTTOMSHEET : Event() {

    }

    object SIGNOUTALLDEVICES : Event() {

    }

    object SIGNOUTBYOTHERDEVICES : Event() {

    }

    object CHANNELSLOADED : Event() {

    }

    object MEDIABOTTOMBARUPDATE : Event()

    class SHOWLOADING(val show: Boolean) : Event()

    object LAUNCHED : Event()

    object LOGGEDIN : Event()

    class WIFI_STATUS_CHANGED(val status: Boolean) : Event()

    object  DESTROYPLAYONBOXTIMER : Event() {
    }

    /**
     * Carries a reference to the live Timer, so whoever handles the event can act on that same
     * instance.
     */
    class SETPLAYONBOXTIMER(val timer: Timer) : Event() {
    }

    object UPDATEBOOKMARKSREPO : Event() {
    }

    object SHOWACTIVATION : Event()

    class BOOKMARKRESPONSE(val response: BookmarkRespState) : Event() {

    }

    class SERIESTAGUPDATERESPONSE(val response: SeriesTagsResponse) : Event() {

    }

    class DOWNLOAD(val downloadEvent: CurrentDownloadState) : Event() {
    }

    class CONCURRENCYERROR(val cause: Boolean) : Event() {
    }

    class BOOKMARKUPDATE(val bookmark: Bookmark?, val type: BookmarkType) : Event() {

    }

    class LAUNCHREMOTEPLAYER(val parameter: RemotePlayerParameter) : Event() {

    }

    object HIDEREMOTEPLAYER : Event() {

    }

    object EXITREMOTEPLAYER : Event() {

    }

    object NOT_AUTHENTICATE : Event() {

    }

    class POPUPCOULDNOTCONNECTEVENT(val parameter: RemotePlayerParameter) : Event() {

    }

    object WAKEUPSTBPOPUP : Event() {

    }

    object EXITLOCALPLAYER: Event() {

    }

    object VIEWDOWNLOADS: Event() {

    }

    object TARGETSTBALIVE : Event() {

    }

    object SYNCBOOKMARK : Event() {

    }

    class STBTIMEOUT(val firstTime: Boolean) : Event() {

    }

    object RATINGREMINDER: Event() {

    }

    class SETTARGETSTB(val set: Boolean) : Event()

    class PARENTPINRESULT(val result: ParentalPinResult): Event() {

    }

    object EXITPIP: Event() {

    }

    class REMINDER(val intent: Intent): Event()

    class SHOWINGREVERSEEPG(val rect: Rect): Event()

    class HIDEDOWNLOADBAR(val hide: Boolean) : Event()

    object PLAYERPARAMETERERROR: Event()
}
