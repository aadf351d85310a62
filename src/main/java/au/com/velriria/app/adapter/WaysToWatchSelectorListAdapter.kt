/*
 * Backs a list of the ways to watch a title, turning each WaysToWatch entry into a row with a
 * logo, a season or info line, an action label and a click handler. getView recycles rows through
 * a view holder and passes each one to initItem. initItem picks a branch from the entry's
 * application id or its type string, gathers text through the get*Info helpers and logos through
 * the images map, and chooses a WaysToWatchClickListener. On click the chosen listener opens an
 * app sheet, a detail screen or a shared-state fragment, and an analytics event is generated for
 * every click. updateData replaces only the entry list; the parallel JSON list keeps the one given
 * at construction.
 */
package au.com.velriria.app.adapter

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import androidx.appcompat.app.AppCompatActivity
import au.com.eldatra.thirdparty.ThirdPartyApp
import au.com.eldatra.thirdparty.ThirdPartyAppInfo
import au.com.velriria.app.CoreFragment
import au.com.velriria.app.R
import au.com.velriria.app.activity.search.WaysToWatchSelectorFragment
import au.com.velriria.app.miscellaneous.ImageHelper
import au.com.velriria.app.navigation.IntentManager
import au.com.velriria.app.newui.ComposeFragmentLaunchState
import au.com.velriria.app.newui.SharedStateManager
import au.com.velriria.app.service.SearchSplunkEventGenerator
import au.com.velriria.library.app.common.RecordingInterface
import au.com.velriria.library.app.common.SetTopBoxManager
import au.com.velriria.library.app.task.analytics.generateWTWItemSelectedEvent
import au.com.velriria.library.app.task.analytics.generateWtwInternalItemSelectedEvent
import au.com.velriria.library.app.wrapper.entity.RecordingEntity
import au.com.velriria.library.app.wrapper.entity.VisualDataEntity
import au.com.velriria.library.communication.type.ContentSubType
import au.com.velriria.library.communication.type.ContentType
import au.com.velriria.library.utility.common.DeviceManager
import au.com.velriria.library.utility.common.Functionality
import au.com.velriria.library.utility.widget.TextViewFetchTv
import au.com.velriria.network.model.SearchDetails
import au.com.velriria.network.model.WayToWatchEntitlement
import au.com.velriria.network.model.WaysToWatch
import au.com.velriria.network.model.WaysToWatchApplication
import au.com.velriria.network.model.WaysToWatchImage
import com.facebook.common.util.UriUtil
import com.facebook.drawee.view.SimpleDraweeView
import java.text.SimpleDateFormat
import java.util.Date
import org.json.JSONObject

/**
 * Renders one row per WaysToWatch entry. wtwJsonObjectList is read at the same position as
 * dataList, so the two lists are expected to stay aligned. images may be null, in which case every
 * remote logo lookup yields null and rows fall back to a default drawable or a cleared logo.
 */
class WaysToWatchSelectorListAdapter(
    private val activity: AppCompatActivity,
    private val parentFragment: CoreFragment,
    private val recordingManager: RecordingInterface,
    private val fragmentLayout: Int,
    private val thirdPartyAppInfo: ThirdPartyApp,
    private var dataList: List<WaysToWatch>,
    private var wtwJsonObjectList: List<JSONObject>?,
    private val images: WaysToWatchImage?,
    private val applications: Map<Int, WaysToWatchApplication>?,
    private val baseTitleId: String?,
    private val thirdPartyAppName: String?
) :
    BaseAdapter() {

    /**
     * Values compared against SearchDetails.titleType. Only MovieTitle is checked in this adapter,
     * to split movie handling from series handling.
     */
    enum class TitleType(val value: String) {
        SeriesTitle("SeriesTitle"),
        EpisodeTitle("EpisodeTitle"),
        MovieTitle("MovieTitle")
    }

    enum class WTWFetchType(val value: String) {
        VOD("vod"),
        EPG("epg"),
        SubscriptionCatchup("subscription-catchup"),
        Recording("recording"),
        Vevo("vevo"),
        Shows("SHOWS"),
        Movies("MOVIES"),
        Channel("CHANNEL"),
        Structure("STRUCTURE"),
        Application("APPLICATION"),
        CastAndCrew("CAST_AND_CREW"),
        CastAndCrewSearch("CastAndCrew"),
        StandaloneRecording("StandaloneRecording"),
        None("");

        companion object {
            /**
             * Case-sensitive linear scan over the values: "vod" maps to VOD but "VOD" does not. A
             * null or unmatched string returns None rather than throwing.
             */
            fun toType(typeString: String?): WTWFetchType {
                if (typeString != null) {
                    for (type in values()) {
                        if (typeString == type.value) return type
                    }
                }
                return None
            }
        }
    }

    enum class WTWFetchSubType(val value: String) {
        Program("program"),
        CatchupSeries("catchup_series"),
        Catchupset("catchup_set"),
        None("");
        companion object {
            /**
             * Same lookup as WTWFetchType.toType: an exact, case-sensitive match on value, with
             * null or unknown input giving None.
             */
            fun toType(typeString: String?): WTWFetchSubType {
                if (typeString != null) {
                    for (type in values()) {
                        if (typeString == type.value) return type
                    }
                }
                return None
            }
        }
    }

    /**
     * getVodLogoUrl keys the utility image map by the constant's name, which here is spelled the
     * same as its value.
     */
    enum class VodType(val value: String) {
        TVStore("TVStore"),
        MovieBox("MovieBox"),
        MovieStore("MovieStore")
    }

    override fun getCount(): Int {
        // Equivalent to dataList.size; an empty list gives 0 rows.
        return if (dataList.isNotEmpty()) dataList.size else 0
    }

    /**
     * Replaces the whole entry list and tells the attached view to redraw. The JSON list is not
     * replaced, so new entries are matched by index against the JSON list given at construction.
     */
    fun updateData(dataList: List<WaysToWatch>) {
        this.dataList = dataList
        this.notifyDataSetChanged()
    }

    override fun getItem(position: Int): Any {
        return dataList[position]
    }


    /**
     * Positions double as ids, so ids do not follow an entry across updateData calls.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Child views are inflated and cached in a ListViewHolder only when no recycled view is given.
     * A recycled view brings back the holder stored in its tag, so anything initItem does not
     * overwrite stays from the previous row.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view: View
        val holder: ListViewHolder
        if (convertView == null) {
            val inflater =
                activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            view = inflater.inflate(R.layout.layout_way_to_watch_item, parent, false)
            holder = ListViewHolder()
            holder.logo = view.findViewById(R.id.logoSimpleDraweeView)
            holder.seasonInfo = view.findViewById(R.id.seasonInfoTextView)
            holder.action = view.findViewById(R.id.actionTextView)
            holder.parentView = view.findViewById(R.id.wayToWatchLinearLayout)
            view.tag = holder
        } else {
            view = convertView
            holder = convertView.tag as ListViewHolder
        }
        initItem(position, holder)
        return view
    }

    /**
     * True if the SetTopBoxManager singleton lists at least one box that is alive or in standby; a
     * null list counts as none.
     */
    private fun anySetTopBoxAvailable(): Boolean {
        return SetTopBoxManager.getInstance().setTopBoxList?.any {
            it.isAlive || it.isStandby
        } ?: false
    }

    /**
     * A title counts as unpurchased try-first when it has try-first entries and either no
     * entitlements at all, or a series entitlement (keyed by vodSeriesId as a string) whose
     * episode total from getTotalEpisodeNum is 0.
     */
    private fun isNonePurchasedTryFirst(details: SearchDetails?): Boolean {
        val isTryFirst = (details?.tryFirst?.isNotEmpty() == true)

        return isTryFirst && (details?.entitlements.isNullOrEmpty() ||
                getTotalEpisodeNum(details?.entitlements?.get(details?.vodSeriesId.toString())) == 0)

    }

    /**
     * Chooses the action label. Whenever a set-top box is available the result is label_app.
     * Otherwise, only an app that may be opened but is not installed gets label_get_app, and every
     * other case gets label_open. Each template is filled with name.
     */
    private fun getThirdPartyAppInfo(
        allowToOpen: Boolean,
        isPackageInstalled: Boolean,
        stbAvailable: Boolean,
        name: String?
    ): String {
        return if (allowToOpen) {
            if (isPackageInstalled) {
                if (stbAvailable) String.format(activity.getString(au.com.velriria.app.R.string.label_app), name) else
                    String.format(activity.getString(au.com.velriria.app.R.string.label_open), name)
            } else {
                if (stbAvailable) String.format(activity.getString(au.com.velriria.app.R.string.label_app), name) else
                    String.format(activity.getString(au.com.velriria.app.R.string.label_get_app), name)
            }
        } else {
            if (stbAvailable) String.format(
                activity.getString(au.com.velriria.app.R.string.label_app),
                name
            ) else String.format(activity.getString(au.com.velriria.app.R.string.label_open), name)
        }
    }

    /**
     * Decides purchased versus rented from the span between created and downloadExpires, with
     * missing values counted as 0, so a null entitlement gives 0 - 0 and is not purchased.
     * Example: created 1,000 and downloadExpires 864,001,001 give a span of 864,000,001, so the
     * entitlement counts as purchased.
     */
    private fun isPurchased(entitlement: WayToWatchEntitlement?): Boolean {
        val expires = entitlement?.downloadExpires ?: 0L
        val start = entitlement?.created ?: 0L
        return expires - start > 864000000 // more than 10 days between creation and download expiry
    }

    /**
     * Builds the action text for a VOD row. With entitlements and a vodTitleId, a movie looks up
     * its entitlement by vodTitleId and reads purchased or rented. A series reads purchased for
     * the series_purchased type, else a purchased-episodes count when ownedEpisodes is above 0,
     * else more info. Without entitlements, try-first data replaces the text; otherwise more info
     * is returned.
     */
    private fun getVodInfo(
        details: SearchDetails?,
        isMovie: Boolean
    ): String {
        var info = activity.getString(au.com.velriria.app.R.string.label_more_info)
        if (details?.entitlements?.isNotEmpty() == true && details?.vodTitleId != null) {
            val entitled = details?.entitlements
            val entitlement =
                if (isMovie) entitled?.get(details?.vodTitleId) else entitled?.get(details?.vodSeriesId.toString())
            info = if (isMovie) {
                if (isPurchased(entitlement = entitlement)) activity.getString(au.com.velriria.app.R.string.label_purchased) else activity.getString(
                    au.com.velriria.app.R.string.label_rented
                )
            } else {
                val entitlementType = details?.entitlementType
                if (entitlementType == "series_purchased") {
                    activity.getString(au.com.velriria.app.R.string.label_purchased)
                } else {
                    val owned =
                        details?.ownedEpisodes ?: 0
                    if (owned > 0) {
                        String.format(
                            activity.getString(au.com.velriria.app.R.string.label_purchased_eps),
                            owned
                        )
                    } else {
                        activity.getString(au.com.velriria.app.R.string.label_more_info)
                    }
                }
            }

        } else if (details?.tryFirst?.isNotEmpty() == true) {
            // try first
            info = ""
            val tryFirst = details?.tryFirst
            // Appends one label_S_E string per try-first season, filled with the season key and
            // that season's first listed episode, with no separator between seasons. The map's own
            // iteration order sets the order of the text.
            tryFirst?.forEach {
                val season = it.key
                val episode = it.value[0]
                info += String.format(
                    activity.getString(au.com.velriria.app.R.string.label_S_E),
                    season,
                    episode
                )
            }
        }

        return info
    }

    /**
     * Builds the action text for an EPG row and may also make the holder's season line visible.
     * With no channel id the text stays more info. An unentitled channel with a known cost shows
     * the subscription price. Otherwise the programme shows as on now, or by its formatted start
     * time.
     */
    private fun getChannelsInfo(holder: ListViewHolder, details: SearchDetails?): String {
        var info: String = activity.getString(au.com.velriria.app.R.string.label_more_info)
        if (details?.channelId != null) {
            if (details.channelEntitled == false && details.subscriptionCost != null) {
                // Cuts the cost at the first dot to drop the decimals: "12.99" has its dot at
                // index 2 and becomes "12", while "15" has no dot, gives -1 and is kept whole.
                val indexOfPoint = details.subscriptionCost?.indexOf(".") ?: 0
                val cost = if (indexOfPoint >= 0) details.subscriptionCost?.substring(0, indexOfPoint) else details.subscriptionCost
                info = String.format(
                    activity.getString(au.com.velriria.app.R.string.label_subscription_price),
                    cost
                )
            } else {
                // s_E is shown only when present and not containing SUnknown, with underscores
                // turned into " - ", so "S2_E5" becomes "S2 - E5".
                var title =
                    if (!details.s_E.isNullOrEmpty() && !details.s_E!!.contains("SUnknown")) {
                        details.s_E!!.replace(
                            "_",
                            " - "
                        )
                    } else {
                        ""
                    }

                // On now means the server-adjusted time lies strictly between start and end; the
                // clock is read twice, once for each bound.
                if (details.start < Functionality.currentTimeAccordingToServer() && details.end > Functionality.currentTimeAccordingToServer()) {
                    info = activity.getString(au.com.velriria.app.R.string.label_on_now)
                    if (title.isNotEmpty()) info += " - $title"
                } else {
                    // Programmes that are not on now show their start as a 12-hour time with an
                    // AM/PM marker, then the day and short month, formatted in the device's
                    // default locale and time zone, e.g. 07:30PM 12 Mar.
                    info =
                        SimpleDateFormat("hh:mma dd MMM").format(
                            Date(
                                details.start
                            )
                        )
                    holder.seasonInfo.visibility = View.VISIBLE
                    // Dashes become spaces here, so "S2 - E5" turns into "S2   E5" with three
                    // spaces.
                    title = if (title.isNotEmpty()) title.replace("-", " ") else ""
                    holder.seasonInfo.text = title
                }
            }
        }
        return info
    }

    /**
     * Walks images.utility by the VOD type name, then the on-state logo entry, then the search
     * logo preset. A missing level at any step gives null, which initItem turns into a bundled
     * store drawable.
     */
    private fun getVodLogoUrl(vodType: VodType): String? {
        return images?.let { image ->
            image.utility?.get(vodType.name)?.get("utility_logo_onState")?.presets?.get(
                ImageHelper.ChannelImageSize.APPLICATION_SEARCH_LOGO.value
            )
        }
    }

    /**
     * Text for a subscription catch-up row. An unentitled channel with a cost shows the price,
     * with decimals cut as in getChannelsInfo. Otherwise the season ranges, joined by commas, fill
     * the season label (two ranges A and B give "A,B"). With neither, the text stays more info.
     */
    private fun getSubscriptionCatchupInfo(details: SearchDetails?): String {
        var info = activity.getString(au.com.velriria.app.R.string.label_more_info)
        details?.let { detail ->
            if (detail.channelEntitled == false && detail.subscriptionCost != null) {
                val indexOfPoint = detail.subscriptionCost?.indexOf(".") ?: 0
                val cost = if (indexOfPoint >= 0) detail.subscriptionCost?.substring(0, indexOfPoint) else detail.subscriptionCost
                info = String.format(
                    activity.getString(au.com.velriria.app.R.string.label_subscription_price),
                    cost
                )
            } else {
                detail.seasonRanges?.let {
                    val seasonLabel = activity.getString(au.com.velriria.app.R.string.label_season)
                    val season = String.format(seasonLabel, it.joinToString(","))
                    info = season
                }
            }
        }
        return info
    }

    /**
     * Prefers the series and episode numbers from the recording manager's stored details for the
     * entry's id, read as a Long with 0 when absent. When no recording is found, it falls back to
     * the numbers on details.
     */
    private fun getRecordingInfo(details: SearchDetails?): String {
        var season: String?
        val recordings =
            recordingManager.getRecordedDetailsForRecordingId(
                details?.id?.toLong() ?: 0
            )

        season = if (recordings != null) {
            String.format(
                activity.getString(au.com.velriria.app.R.string.label_S_E_String),
                recordings.seriesNumber,
                recordings.episodeNumber
            )
        } else {
            String.format(
                activity.getString(au.com.velriria.app.R.string.label_S_E_String),
                details?.seriesNumber,
                details?.episodeNumber
            )

        }
        return season
    }

    /**
     * Looks up the search-size preset of the search app logo for an application id; a null images
     * object or any missing key gives null.
     */
    private fun getApplicationLogo(appId: Int): String? {
        return images?.let { image ->
            image.application?.get(appId)?.get(ImageHelper.ChannelImageType.APP_LOGO_SEARCH.value)?.presets?.get(
                ImageHelper.ChannelImageSize.APPLICATION_SEARCH_LOGO.value
            )
        }
    }

    /**
     * Returns the off-state channel logo at its fixed preset size, or null when images, the
     * channel entry, the image type or the preset is missing.
     */
    private fun getChannelLogoUrl(channelId: String?): String? {
        return images?.let { image ->
            image.channel?.get(channelId)?.get(ImageHelper.ChannelImageType.CHANNEL_LOGO_OFFSTATE.value)?.presets?.get(
                ImageHelper.ChannelImageSize.CHANNEL_IMAGE_SUI_110X62_OFFSTATE.value
            )
        }
    }

    /**
     * Caches the four views of an inflated row so recycled rows skip findViewById. Fields are set
     * once in getView, before the holder is stored as the view's tag.
     */
    private inner class ListViewHolder {
        lateinit var logo: SimpleDraweeView
        lateinit var seasonInfo: TextViewFetchTv
        lateinit var action: TextViewFetchTv
        lateinit var parentView: View
    }

    /**
     * Fills one row. An entry with an applicationId is always treated as an app, whatever its
     * type. Otherwise the type string picks the VOD, EPG, subscription catch-up or recording
     * branch. Any other type leaves no logo URL, empty texts and the no-op click listener.
     */
    private fun initItem(position: Int, holder: ListViewHolder) {
        // Destructures by position: the first component is ignored, and the fifth is the
        // SearchDetails that every branch and the click handler read.
        val (_, title, type, subType, details) = dataList[position]

        val appId = details?.applicationId

        holder.seasonInfo.text = ""
        var imageUrl: String?
        var channelTitle = ""
        var other = ""
        // Analytics type and subtype default to the entry's own values; the EPG branch overrides
        // them.
        var eventType = type ?: ""
        var eventSubType = subType ?: WTWFetchSubType.None.value

        var defaultIcon: Int? = null
        var clickEvent: WaysToWatchClickListener = EmptyWaysToWatchClickListener()
        if (appId != null) {
            imageUrl = getApplicationLogo(appId)
            // The three app facts worked out here feed both the action label and the click event,
            // so the sheet opened on click matches the text shown.
            val isAllowToOpen = thirdPartyAppInfo.isAllowToOpen(appId.toString())
            // The name from details wins; otherwise the third-party app info resolves it from the
            // id, with the entry title, or an empty string, as fallback input.
            val appName = details?.applicationName
                ?: thirdPartyAppInfo.retrieveAppName(appId.toString(), title ?: "")
            val installed = thirdPartyAppInfo.hasAppInstalled(
                appId.toString(),
                activity.packageManager
            )

            val boxConnected = anySetTopBoxAvailable()
            // A season line appears only when the first season range is non-null and non-empty;
            // all ranges are then joined with commas.
            channelTitle = if (!details?.seasonRanges?.firstOrNull().isNullOrEmpty()) {
                val season = activity.getString(au.com.velriria.app.R.string.label_season)
                val seasonRange = details?.seasonRanges?.joinToString(",")
                String.format(season, seasonRange)
            } else {
                ""
            }
            other = getThirdPartyAppInfo(isAllowToOpen, installed, boxConnected, appName)
            // The row's JSON is taken at the same position and turned into a string for the bottom
            // sheet; a null JSON list passes null.
            clickEvent = ApplicationWaysToWatchClickEvent(
                baseTitleId,
                appId.toString(),
                isAllowToOpen,
                installed,
                boxConnected,
                appName,
                wtwJsonObjectList?.get(position)?.toString()
            )

        } else if (type == WTWFetchType.VOD.value) {
            // Only an exact MovieTitle match counts as a movie; any other or missing title type
            // takes the series path.
            val isMovie = (TitleType.MovieTitle.value == details?.titleType)
            if (isMovie) {
                // Movies in the movie box and other movies get different logos, each falling back
                // to movie_store when no URL is found.
                imageUrl =
                    getVodLogoUrl(if (details?.inMovieBox == true) VodType.MovieBox else VodType.MovieStore)
                if (imageUrl == null) {
                    defaultIcon = au.com.velriria.app.R.drawable.movie_store
                }
            } else {
                imageUrl = getVodLogoUrl(VodType.TVStore)
                if (imageUrl == null) {
                    defaultIcon = au.com.velriria.app.R.drawable.tv_store
                }
                // Series with unpurchased try-first show the try-first label instead of their
                // season ranges.
                channelTitle = if (isNonePurchasedTryFirst(details)) {
                    activity.getString(au.com.velriria.app.R.string.label_try_first)
                } else {
                    val seasonRange = details?.seasonRanges?.joinToString(",")
                    if (seasonRange != null) {
                        val season = activity.getString(au.com.velriria.app.R.string.label_season)
                        String.format(season, seasonRange)
                    } else {
                        ""
                    }
                }
            }

            other = getVodInfo(details, isMovie)
            clickEvent = VodWaysToWatchClickEvent()

        } else if (type == WTWFetchType.EPG.value) {

            imageUrl = getChannelLogoUrl(details?.channelId)
            other = getChannelsInfo(holder, details)

            channelTitle = if (details?.epgSeasonNumber != null && details.epgEpisodeNumber != null) String.format(
                activity.getString(au.com.velriria.app.R.string.label_S_E_String),
                details.epgSeasonNumber,
                details.epgEpisodeNumber
            ) else ""

            clickEvent = EPGWaysToWatchClickEvent()

            // EPG clicks are reported to analytics as a shows programme rather than with the raw
            // epg type.
            eventType = WTWFetchType.Shows.value
            eventSubType = WTWFetchSubType.Program.value
        } else if (type == WTWFetchType.SubscriptionCatchup.value) {

            imageUrl = getChannelLogoUrl(details?.channelId)
            other = activity.getString(au.com.velriria.app.R.string.label_more_info)
            channelTitle = getSubscriptionCatchupInfo(details)
            clickEvent = CatchupWaysToWatchClickEvent()
        } else if (type == WTWFetchType.Recording.value) {

            // Falls back to the recording's own channel id when the entry carries no live channel
            // id.
            val id = details?.channelId ?: details?.recordingChannelId
            imageUrl = getChannelLogoUrl(id)
            other = activity.getString(au.com.velriria.app.R.string.label_more_info)
            channelTitle = getRecordingInfo(details)
            clickEvent = RecordingWaysToWatchClickEvent()
        } else {
            imageUrl = null
        }
        // Runs after the branches above and overrides their logo choice: application rows use a
        // bundled drawable chosen by name instead of the remote logo.
        if (type == WTWFetchType.Application.value) {
            val packageName = ThirdPartyAppInfo.getThirdPartyAppSchema(appId.toString())

            // The schema's name is preferred; otherwise the lowercased app name given to the
            // adapter is used. With neither, the logo is left unchanged.
            val name =
                if (packageName?.name?.isNotEmpty() == true) packageName.name else thirdPartyAppName?.lowercase()
            if (name != null) {

                // Builds a local resource URI whose path is the drawable id in decimal, as
                // returned by getLogoImageById, so the image view loads the bundled drawable.
                val uri =
                    Uri.Builder().scheme(UriUtil.LOCAL_RESOURCE_SCHEME).path(getLogoImageById(name))
                        .build()
                holder.logo.setImageURI(uri)
            }
        } else if (imageUrl != null) {
            holder.logo.setImageURI(Uri.parse(imageUrl))
        } else {
            // Without a URL, the default store drawable is used when one was chosen; otherwise the
            // image is cleared so a recycled row does not keep an old logo.
            defaultIcon?.let {
                holder.logo.setImageResource(it)
            } ?: holder.logo.setImageURI(null as Uri?)
        }

        holder.seasonInfo.text = channelTitle
        holder.action.text = other
        // The listener captures this row's details and click event, so a recycled view gets a
        // fresh listener on each bind.
        holder.parentView.setOnClickListener {
            if (DeviceManager.getInstance().isNetworkAvailable()) {
                // Non-application clicks reset the shared fragment launch state to None before
                // dispatch; application clicks leave that state as it is.
                if (clickEvent !is ApplicationWaysToWatchClickEvent)
                    SharedStateManager.getInstance().updateSharedFragmentLaunchState(
                        ComposeFragmentLaunchState.None,
                        null
                    )
                clickEvent.onClickListener(activity, parentFragment, fragmentLayout, details)
            } else {
                parentFragment.showNoConnectionAlert()
            }
            // Runs after the if/else, so the analytics event fires even when the network is
            // unavailable. The id falls back through the VOD title id, the application id, then
            // the other id fields in the order shown, ending in an empty string.
            val titleId = details?.vodTitleId ?: details?.applicationId?.toString()
            ?: details?.programHwwId ?: details?.amazonId ?: details?.id ?: ""
            val deliverableTitle = details?.deliverableTitle ?: details?.applicationName ?: ""
            generateWtwInternalItemSelectedEvent(
                titleId,
                deliverableTitle,
                eventType,
                eventSubType,
                details?.channelName
            )
        }
    }

    /**
     * This is to handle all click events
     */
    interface WaysToWatchClickListener : SearchSplunkEventGenerator {
        /**
         * Each implementation opens the screen that suits its entry; details may be null, and
         * every implementation handles that itself.
         */
        fun onClickListener(
            activity: AppCompatActivity,
            parentFragment: CoreFragment,
            fragmentLayout: Int,
            details: SearchDetails?
        )
    }

    /**
     * Holds the app state computed in initItem at bind time, so a later install or set-top box
     * change is not reflected until the row is bound again.
     */
    class ApplicationWaysToWatchClickEvent(
        private val baseTitleId: String?,
        private val applicationId: String,
        private val allowToOpen: Boolean,
        private val isPackageInstalled: Boolean,
        private val boxAvailable: Boolean,
        private val appName: String?,
        private val wayToWatch: String?
    ) : WaysToWatchClickListener {
        override fun onClickListener(
            activity: AppCompatActivity,
            parentFragment: CoreFragment,
            fragmentLayout: Int,
            details: SearchDetails?
        ) {
            // A missing mobile access link or catch-up service is passed on as an empty string.
            val link = details?.mobileAccessLink ?: ""
            IntentManager.getInstance(activity).intentLaunchWTWBottomSheet(
                activity,
                applicationId,
                appName,
                link,
                allowToOpen,
                isPackageInstalled,
                baseTitleId,
                wayToWatch,
                details?.catchupService ?: ""
            )
        }
    }

    class VodWaysToWatchClickEvent : WaysToWatchClickListener {
        override fun onClickListener(
            activity: AppCompatActivity,
            parentFragment: CoreFragment,
            fragmentLayout: Int,
            details: SearchDetails?
        ) {
            // The series id is preferred; a movie falls back to its title id parsed as an Int.
            val id = details?.vodSeriesId ?: (details?.vodTitleId?.toInt())
            // For try-first titles, the unique id is the season reference id for the first
            // try-first season key; otherwise it is the title id.
            val uniqueId =
                if (details?.tryFirst?.isNotEmpty() == true) details!!.seasonNumberReferenceIds?.get(
                    details.tryFirst?.keys?.first().toString()
                ) else details?.vodTitleId

            // The when subject is the constant MovieTitle and the branch value is
            // details.titleType, so this is just an equality test: movies map to Movies and
            // everything else maps to Shows.
            val contentType = when (TitleType.MovieTitle.value) {
                details?.titleType -> {
                    ContentType.Movies
                }
                else -> {
                    ContentType.Shows
                }
            }

            // Non-movies become Season when try-first data exists, matching the season unique id
            // chosen above, and Series otherwise.
            val contentSubType = when (TitleType.MovieTitle.value) {
                details?.titleType -> {
                    ContentSubType.Movie
                }
                else -> {
                    if (details?.tryFirst?.isNotEmpty() == true) ContentSubType.Season else ContentSubType.Series
                }
            }
            IntentManager.getInstance(activity)
                .intentDetailActivity(
                    id.toString(),
                    uniqueId,
                    details?.deliverableTitle,
                    contentType,
                    contentSubType,
                    details?.seasonCount ?: 0,
                    0,
                    null
                )

            generateWTWItemSelectedEvent(details?.type, details?.id)

        }
    }

    class EPGWaysToWatchClickEvent : WaysToWatchClickListener {
        override fun onClickListener(
            activity: AppCompatActivity,
            parentFragment: CoreFragment,
            fragmentLayout: Int,
            details: SearchDetails?
        ) {
            // Acts only when epgData is present; otherwise the click does nothing beyond the
            // adapter's own analytics event.
            if (details?.epgData != null) {
                val args = Bundle()
                args.putString(
                    "item_id",
                    details?.channelId
                )
                args.putString(
                    "program_hww_id",
                    details?.programHwwId
                )
                args.putString(
                    "name",
                    details?.channelName
                )
                args.putBoolean(
                    "entitled",
                    details?.channelEntitled ?: false
                )
                // substringBefore("$") keeps only the part of the class name before any
                // nested-class suffix, giving the fragment's own class name as the origin.
                args.putString("come_from", WaysToWatchSelectorFragment.javaClass.name.substringBefore("$"))

                // Shows the EPG detail through the shared state manager, using the bundle above
                // rather than an intent.
                SharedStateManager.getInstance().updateSharedFragmentLaunchState(ComposeFragmentLaunchState.ShowEPGDetailFragment, args)

                generateWTWItemSelectedEvent(details.type, details.id)
            }
        }
    }

    class CatchupWaysToWatchClickEvent : WaysToWatchClickListener {
        override fun onClickListener(
            activity: AppCompatActivity,
            parentFragment: CoreFragment,
            fragmentLayout: Int,
            details: SearchDetails?
        ) {
            // The id and the programme id are both the series id as a string, and the image URL is
            // left empty, for a catch-up series detail screen.
            val id = details?.vodSeriesId.toString()
            val programId = details?.vodSeriesId.toString()
            val contentType = ContentType.Shows
            val contentSubType = ContentSubType.CatchUpSeries
            val seasonCount = details?.seasonCount ?: 0
            val imageUrl = ""
            IntentManager.getInstance(activity).intentChannelDetailCompose(
                contentType,
                contentSubType,
                seasonCount,
                id,
                programId,
                0,
                imageUrl,
                details?.deliverableTitle,
            )
            generateWTWItemSelectedEvent(details?.type, details?.id)
        }
    }

    /**
     * Declared inner so it can reach the adapter's recordingManager. When no title item exists for
     * the id (read as a Long, 0 when absent), nothing is shown.
     */
    inner class RecordingWaysToWatchClickEvent : WaysToWatchClickListener {
        override fun onClickListener(
            activity: AppCompatActivity,
            parentFragment: CoreFragment,
            fragmentLayout: Int,
            details: SearchDetails?
        ) {
            recordingManager.getRecordingTitleItemFromRecordingId(details?.id?.toLong() ?: 0)
                ?.let {
                    val entity =
                        RecordingEntity(
                            activity,
                            VisualDataEntity.EntityViewType.Recording,
                            2,
                            2
                        )
                    // The found title item is attached to a new RecordingEntity, which is passed
                    // as a serializable bundle value to the recording detail side page through
                    // shared state.
                    entity.titleItem = it
                    IntentManager.sharedStateManager
                        .updateSharedFragmentLaunchState(ComposeFragmentLaunchState.ShowRecordingDetailSidePage, Bundle().apply {
                            putSerializable("recording_entity", entity)
                        })
                }
        }
    }

    /**
     * No-op listener for rows with no handled type. A click on such a row still shows the
     * no-connection alert when offline and still sends the analytics event.
     */
    class EmptyWaysToWatchClickListener : WaysToWatchClickListener {
        override fun onClickListener(
            activity: AppCompatActivity,
            parentFragment: CoreFragment,
            fragmentLayout: Int,
            details: SearchDetails?
        ) {
        }
    }

    /**
     * Maps a fixed set of app name strings, compared ignoring case, to bundled drawable ids turned
     * into strings for a resource URI. Two names share one logo, and any unknown name gets the
     * default search logo.
     */
    private fun getLogoImageById(appName: String): String {
        return when {
            appName.equals("youtube", ignoreCase = true) -> {
                au.com.velriria.app.R.drawable.youtube_logo_search.toString()
            }
            appName.equals("youtube-kids", ignoreCase = true) -> {
                au.com.velriria.app.R.drawable.youtube_kids_logo_search.toString()
            }
            appName.equals("vimeo", ignoreCase = true) -> {
                au.com.velriria.app.R.drawable.vimeo_search.toString()
            }
            appName.equals("optus", ignoreCase = true) -> {
                au.com.velriria.app.R.drawable.optus_sports.toString()
            }
            appName.equals("acorn", ignoreCase = true) -> {
                au.com.velriria.app.R.drawable.acorn.toString()
            }
            appName.equals("9Now", ignoreCase = true) -> {
                au.com.velriria.app.R.drawable.nine_now.toString()
            }
            appName.equals("iwonder", ignoreCase = true) -> {
                au.com.velriria.app.R.drawable.iwonder.toString()
            }
            appName.equals("plex", ignoreCase = true) -> {
                au.com.velriria.app.R.drawable.plex_search.toString()
            }
            appName.equals("Disney+", ignoreCase = true) -> {
                au.com.velriria.app.R.drawable.disneyplus_search.toString()
            }
            appName.equals("sbs-on-demand", ignoreCase = true) -> {
                au.com.velriria.app.R.drawable.sbs.toString()
            }
            appName.equals("tenplay", ignoreCase = true) -> {
                au.com.velriria.app.R.drawable.tenplay.toString()
            }
            appName.equals("britbox", ignoreCase = true) -> {
                au.com.velriria.app.R.drawable.britbox.toString()
            }
            appName.equals("hayu", ignoreCase = true) -> {
                au.com.velriria.app.R.drawable.hayu.toString()
            }
            appName.equals("7plus", ignoreCase = true) -> {
                au.com.velriria.app.R.drawable.seven.toString()
            }
            appName.equals("abc-iview", ignoreCase = true) -> {
                au.com.velriria.app.R.drawable.abc_iview.toString()
            }
            appName.equals("netflix", ignoreCase = true) -> {
                au.com.velriria.app.R.drawable.netflix_logo_search.toString()
            }
            appName.equals("amazon", ignoreCase = true) -> {
                au.com.velriria.app.R.drawable.amazon_search.toString()
            }
            appName.equals("stan", ignoreCase = true) -> {
                au.com.velriria.app.R.drawable.stan.toString()
            }
            (appName.equals("Paramount+", ignoreCase = true) || appName.equals(
                "10-all-access",
                ignoreCase = true
            )) -> {
                au.com.velriria.app.R.drawable.paramount_search.toString()
            }
            else -> {
                au.com.velriria.app.R.drawable.fetchtv_logo_fetchtv_default_search.toString()
            }
        }

    }

    companion object {
        /**
         * Counts episodes in an entitlement tree by adding the size of each child's including set
         * and of each grandchild's including set; a null entitlement or missing children give 0.
         * Example: one child including 2 items, with grandchildren including 1 and 3 items, gives
         * 6.
         */
        fun getTotalEpisodeNum(entitlement: WayToWatchEntitlement?): Int {
            var count = 0
            entitlement?.children?.forEach {
                it.value.children?.forEach {
                    it.value.including?.let { integer ->
                        count += integer.size
                    }
                }
                it.value.including?.let {
                    count += it.size
                }
            }

            return count
        }
    }
}
