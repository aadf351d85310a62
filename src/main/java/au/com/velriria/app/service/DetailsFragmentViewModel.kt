/*
 * A ViewModel that starts network requests for channel schedules, virtual channel programs,
 * content details and related titles, and turns network response models into the library's visual
 * data wrappers. The three LiveData fields are not updated in place: each request method assigns a
 * new LiveData from a repository, so observers must attach after the call. Detail responses go
 * through convertToVisualTitleData, then convertTitleDetails (recursive, ordering episodes by
 * number), then sort (ordering seasons), and finally wrapData. The remaining methods hand off to
 * bookmark, channel image, parental level and refresh state helpers using the constructor's
 * dependencies.
 */
package au.com.velriria.app.service

import android.os.Bundle
import android.text.TextUtils

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import au.com.velriria.app.miscellaneous.ImageHelper
import au.com.velriria.app.miscellaneous.getChannelImage
import au.com.velriria.app.newui.ComposeFragmentLaunchState
import au.com.velriria.app.newui.SharedStateInterface
import au.com.velriria.app.newui.home.viewmodel.HideBottomSheetEvent
import au.com.velriria.library.app.common.ChannelInterface
import au.com.velriria.library.app.common.ChannelsManager
import au.com.velriria.library.app.common.StateManagerInterface
import au.com.velriria.library.app.task.analytics.DeviceAnalytics
import au.com.velriria.library.app.type.AnalyticsEvent
import au.com.velriria.library.app.wrapper.entity.VisualCatalogueData
import au.com.velriria.library.app.wrapper.entity.VisualTitleData
import au.com.velriria.library.communication.entity.CatalogueResponse
import au.com.velriria.library.communication.entity.MetaResponse
import au.com.velriria.library.communication.entity.PriceRule
import au.com.velriria.library.communication.entity.TitlesResponse
import au.com.velriria.library.communication.entity.catalogue.TitleItem
import au.com.velriria.library.communication.entity.titles.AssetItem
import au.com.velriria.library.communication.entity.titles.ExternalData
import au.com.velriria.library.communication.entity.titles.Genre
import au.com.velriria.library.communication.entity.titles.Provider
import au.com.velriria.library.communication.entity.titles.RottenTomatoes
import au.com.velriria.library.communication.entity.titles.RottenTomatoesContent
import au.com.velriria.library.communication.entity.titles.RottenTomatoesLinks
import au.com.velriria.library.communication.entity.titles.RottenTomatoesRatings
import au.com.velriria.library.communication.entity.titles.RottenTomatoesReview
import au.com.velriria.library.communication.entity.titles.TitleDetails
import au.com.velriria.library.communication.type.Asset
import au.com.velriria.library.communication.type.ContentFormat
import au.com.velriria.library.communication.type.ContentSubType
import au.com.velriria.library.communication.type.ContentType
import au.com.velriria.library.communication.type.ItemImage
import au.com.velriria.library.communication.type.Presets
import au.com.velriria.library.communication.type.RequestView
import au.com.velriria.library.communication.type.ThumbnailImage
import au.com.velriria.library.utility.bookmarkRepo.BookmarkRepository
import au.com.velriria.library.utility.common.Functionality
import au.com.velriria.library.utility.manager.getBookmarkPercentWatched
import au.com.velriria.library.utility.manager.UserBookmarkRepo
import au.com.velriria.library.utility.uistate.RefreshState
import au.com.velriria.network.model.ContentCatalogueResponse
import au.com.velriria.network.model.ContentDetailResponse
import au.com.velriria.network.model.ContentTitle
import au.com.velriria.network.model.EPGParser
import au.com.velriria.network.model.ItemImageMoshi
import au.com.velriria.network.model.VirtualChannelProgram
import au.com.velriria.network.repository.AVCRepository
import au.com.velriria.network.repository.ContentViewRepository
import au.com.velriria.network.repository.EPGRepository

import java.util.ArrayList

/**
 * The constructor fixes the base URL, both capability strings and the device id used by the
 * content detail requests. Only the channel and program requests take their URL and capabilities
 * as arguments instead.
 */
class DetailsFragmentViewModel(
    private val baseUrlString: String,
    private val v3Capabilities: String,
    private val capabilities: String,
    private val deviceId: String,
    private val bookmarkRepository: BookmarkRepository,
    private val remoteConfigRepository: FeatureToggle,
    private val refreshState: RefreshState = RefreshState.getInstance(),
    private val contentViewRepository: ContentViewRepository,
    private val sharedStateManager: SharedStateInterface
) :
    ViewModel(), ProgramInterface, LatestBookmark, HideBottomSheetEvent, ChannelInfo {
        /**
         * Passes the new launch state and its optional Bundle, which may be null, straight to the
         * shared state manager, so other holders of that manager see the change.
         */
        fun updateSharedFragmentLaunchState(
            newState: ComposeFragmentLaunchState,
            para: Bundle?
        ) {
            sharedStateManager.updateSharedFragmentLaunchState(newState, para)
        }

    /**
     * Replaced, not posted to, by requestVirtualChannelsWithProgramCount, so an observer attached
     * before a request keeps watching the old instance.
     */
    var virtualChannelProgram: MutableLiveData<VirtualChannelProgram> =
        MutableLiveData<VirtualChannelProgram>()

    /**
     * Set only by requestProgramListForSingleChannel when onlyTopShow is true.
     */
    var topShowEpgResponse: MutableLiveData<EPGParser> = MutableLiveData<EPGParser>()

    /**
     * Set only by requestProgramListForSingleChannel when onlyTopShow is false.
     */
    var onNowEpgResponse: MutableLiveData<EPGParser> = MutableLiveData<EPGParser>()


        @JvmOverloads
        fun requestVirtualChannelsWithProgramCount(
            baseUrlString: String = au.com.velriria.app.BuildConfig.BASE_URL,
            cookie: String,
            capabilities: String,
            avcName: String,
            startTime: Long,
            programCount: Int,
            shortFormDetailsMobile: Boolean
        ){
            // An empty avcName starts no request and leaves virtualChannelProgram holding its
            // previous LiveData.
            if (avcName.isNotEmpty()) {
                // Integer division drops the remainder, so for example a startTime of 30000000
                // gives 2, which is sent as the string "2".
                val localStartTime = startTime / 14400000L
                // When shortFormDetailsMobile is true, the request asks for 0 programs whatever
                // programCount says.
                val count = if (shortFormDetailsMobile) 0 else programCount

                virtualChannelProgram = AVCRepository.getInstance()
                    .requestAVCsWithProgramCount(baseUrlString, localStartTime.toString(), avcName, count, cookie, capabilities, deviceId)
            }
        }

        @JvmOverloads
        fun requestProgramListForSingleChannel(
            baseUrlString: String = au.com.velriria.app.BuildConfig.BASE_URL,
            channelId: String,
            onlyTopShow: Boolean,
            cookie: String,
            capabilities: String,
        ) {
            // The repository takes a comma-joined id list, and with this single entry the join
            // gives just channelId.
            var channelList = ArrayList<String>()
            channelList.add(channelId)
            val time = (Functionality.currentTimeAccordingToServer() / 14400000L)
            // The start argument has the form "4-" followed by the server time quotient, so a
            // quotient of 2 gives "4-2".
            val start = "4-$time"
            // onlyTopShow picks both the repository call and which of the two EPG fields is
            // replaced. The other field keeps its earlier value.
            if (onlyTopShow) {
                topShowEpgResponse = EPGRepository.getInstance().requestTopshowsForMultiChannels(baseUrlString, TextUtils.join(",", channelList.toTypedArray()), start, 43, 1, 1, 1, 1,
                    cookie, capabilities, deviceId)
            } else {
                onNowEpgResponse = EPGRepository.getInstance()
                    .requestProgramListForMultiChannels(baseUrlString,
                        TextUtils.join(",", channelList.toTypedArray()), start, 43, 1, 1, 1, 1,
                        cookie, capabilities, deviceId)
            }
        }

    /**
     * Sends the constructor's capabilities with a fixed list of content types and a fixed view
     * name. The result may be null.
     */
    fun requestCatchUpContentDetailData(cookie: String, parentId: String): LiveData<ContentDetailResponse>? {
        return contentViewRepository.requestCatchUpContentDetails(
            baseUrlString,
            cookie,
            capabilities,
            deviceId,
            parentId,
            "movie,movie_variant,series,season,episode,episode_variant,program,catchup_series,catchup_season,catchup_program,catchup_set",
            "titles_api_showsseason",
            "2"
        )
    }

    /**
     * Unlike the catch-up request, the view sent here depends on the content type and the extra
     * argument is "is_hls".
     */
    fun requestContentDetailData(cookie: String, parentId: String, contentType: ContentType): LiveData<ContentDetailResponse>? {
        return contentViewRepository.requestContentDetails(
            baseUrlString,
            cookie,
            capabilities,
            deviceId,
            parentId,
            getContentClass(contentType),
            "is_hls",
            "2"
        )
    }

    /**
     * Only ContentType.Shows maps to the show/season view. Every other type, not just movies, gets
     * the movie view.
     */
    private fun getContentClass(type: ContentType): String {
        return if (type == ContentType.Shows) {
            RequestView.TitleShowSeason.value
        } else RequestView.TitleMovie.value
    }

    /**
     * Uses v3Capabilities rather than capabilities, the only content request here that does.
     */
    fun requestMoreLikeThis(cookie: String, id: String): LiveData<ContentCatalogueResponse> {
        return contentViewRepository.requestMoreLikeThis(
            baseUrlString,
            cookie,
            v3Capabilities,
            deviceId,
            id
        )
    }

    /**
     * A null input gives an empty map. Each entry keeps only its landscape thumbnail presets, and
     * an entry with no thumbnail still appears, with an empty preset map.
     */
    private fun getItemImageMap(itemImages: Map<String, ItemImageMoshi>?): Map<String, ItemImage> {
        val itemImageMap: MutableMap<String, ItemImage> = mutableMapOf()

        itemImages?.forEach { (k, v) ->
            val presetMap: MutableMap<String, String> = mutableMapOf()

            v.landscapeThumbnail?.presets?.forEach {
                presetMap[it.key] = it.value
            }

            itemImageMap[k] = ItemImage(ThumbnailImage(Presets(presetMap)))
        }
        return itemImageMap
    }

    /**
     * Returns null when the response has no titles, because wrapData rejects an empty details map.
     */
    fun convertToVisualTitleData(data: ContentDetailResponse): VisualTitleData? {
        // A missing meta or timestamp becomes a timestamp of 0.
        val meta = MetaResponse(
            null,
            data.meta?.error,
            data.meta?.message,
            data.meta?.timestamp ?: 0L,
            null
        )

        val detailsMap: MutableMap<String, TitleDetails> = mutableMapOf()

        data.titles?.forEach { (k, v) ->
            val converted: TitleDetails = convertTitleDetails(v)
            // Every converted title receives the same image id mapping, and the image map is
            // rebuilt from data.itemImages once per title.
            converted.itemImageIdMap = data.itemImageIds
            converted.itemImageMap = getItemImageMap(data.itemImages)
            detailsMap[k] = converted
        }

        val priceRulesMap: MutableMap<String, PriceRule> = mutableMapOf()

        // Missing numeric price rule fields fall back to 0 or 0.0 rather than null.
        data.priceRules?.forEach { (k, v) ->
            val priceRule = PriceRule(
                v.id.toString(),
                ContentType.toType(v.contentType),
                ContentFormat.toType(v.contentFormat),
                v.price?.toDouble() ?: 0.0,
                v.concurrencyLimit ?: 0,
                v.downloadDuration ?: 0,
                v.duration ?: 0
            )

            priceRulesMap[k] = priceRule
        }

        val genresMap: MutableMap<String, Genre> = mutableMapOf()

        data.genres?.forEach { (k, v) ->
            val genre = Genre(
                v.primary,
                v.sub
            )

            genresMap[k] = genre
        }

        val providerMap: MutableMap<String, Provider> = mutableMapOf()

        data.providers?.forEach { (k, v) ->
            val provider = Provider(
                v.name,
                v.imagePrefix
            )

            providerMap[k] = provider
        }

        val titlesResponse = TitlesResponse(
            meta,
            detailsMap,
            priceRulesMap,
            genresMap,
            null,
            providerMap,
            data.purchasableTitles,
            data.titlePriceVariants,
            data.packageAvailability
        )
        // Season ordering must run after conversion, because convertTitleDetails has only ordered
        // episode children at that point.
        sort(titlesResponse)
        return wrapData(titlesResponse)
    }

    /**
     * Converts one network title and, through recursion on children, its whole tree. Children are
     * converted before the parent is built so the parent can hold them already sorted.
     */
    private fun convertTitleDetails(v: ContentTitle) : TitleDetails {
        val assetItemMap: MutableMap<String, AssetItem> = mutableMapOf()

        v.assets?.forEach { (k, v) ->
            val assetItem = AssetItem(
                v.id,
                Asset.toType(v.type),
                v.path,
                v.isHls ?: false,
                v.thumbnailScrubbing
            )

            assetItemMap[k] = assetItem
        }

        val children: MutableList<TitleDetails> = mutableListOf()

        v.children?.forEach { child ->
            children.add(convertTitleDetails(child))
        }

        val reviewList: MutableList<RottenTomatoesReview> = mutableListOf()

        // Each review's links become a one-element list, and that element is null when the review
        // has no link.
        v.externalData?.rottenTomatoes?.content?.links?.reviews?.forEach { review ->
            reviewList.add(
                RottenTomatoesReview(
                    review.critic,
                    review.reviewDate,
                    review.freshness,
                    review.publication,
                    review.quote,
                    listOf(review.links?.review)
                )
            )
        }

        // The Rotten Tomatoes structure is built even when the title has no external data, giving
        // null text fields and scores of 0.
        val convertLinks = RottenTomatoesLinks(
            v.externalData?.rottenTomatoes?.content?.links?.alternate,
            reviewList
        )

        val convertRatings = RottenTomatoesRatings(
            v.externalData?.rottenTomatoes?.content?.ratings?.audienceRating,
            v.externalData?.rottenTomatoes?.content?.ratings?.criticsRating,
            v.externalData?.rottenTomatoes?.content?.ratings?.audienceScore ?: 0,
            v.externalData?.rottenTomatoes?.content?.ratings?.criticsScore ?: 0
        )
        val convertContent = RottenTomatoesContent(
            v.externalData?.rottenTomatoes?.content?.criticsConsensus,
            convertLinks,
            convertRatings
        )

        val convertRottenTomatoes = RottenTomatoes(
            convertContent
        )

        val convertExternalData = ExternalData(
            convertRottenTomatoes
        )

        children.sortedWith { o1, o2
            ->
            val thisInt = o1.episodeNumber.filter { it.isDigit() }.toIntOrNull() ?: 0
            val thatInt = o2.episodeNumber.filter { it.isDigit() }.toIntOrNull() ?: 0
            thisInt - thatInt
        }

        // Order by the digits of the episode number, then by length, then by the non-digit part
        val sortedChildren: List<TitleDetails> = children.sortedWith { o1, o2
            ->
            val thisInt = o1.episodeNumber.filter { it.isDigit() }.toIntOrNull() ?: 0
            // Worked cases: "2" comes before "10" because 2 < 10. "1" comes before "1a" because
            // the digits tie at 1 and the shorter string wins. "1a" comes before "1b" by comparing
            // "a" with "b". A number with no digits counts as 0.
            val thatInt = o2.episodeNumber.filter { it.isDigit() }.toIntOrNull() ?: 0
            if (thisInt == thatInt) {
                if (o1.episodeNumber.length == o2.episodeNumber.length) {
                    o1.episodeNumber.filter { !it.isDigit() }.compareTo(o2.episodeNumber.filter { !it.isDigit() })
                } else {
                    o1.episodeNumber.length - o2.episodeNumber.length
                }
            } else {
                thisInt - thatInt
            }
        }

        return TitleDetails(
            v.id?.toString(),
            v.baseId ?: v.id?.toString(),
            v.title,
            v.synopsis,
            ContentType.toType(v.type),
            ContentSubType.toType(v.subType),
            v.packageId?.toString(),
            v.providerId?.toString(),
            v.warningCodes,
            v.director,
            v.cast,
            assetItemMap,
            v.genreIds?.map { it.toString() },
            null,
            v.availableFormats,
            sortedChildren,
            convertExternalData,
            v.availableFrom ?: 0L,
            v.availableTo ?: 0L,
            v.rentalAvailableFrom ?: 0L,
            v.duration ?: 0,
            v.offlineRetentionPeriod ?: 0,
            v.rating ?: 0,
            v.seasonNumber,
            v.episodeNumber?.ifEmpty { "0" } ?: "0",
            v.episodeCount ?: 0,
            v.yearProduction ?: 0,
            v.flags ?: 0,
            v.sourceProgramId,
            v.sourceChannelId,
            v.introEnd ?: 0,
            v.recapEnd ?: 0,
            v.closingCreditsStart ?: 0,
            v.openingCreditsEnd ?: 0
        )
    }

    /**
     * A null response is logged as CatalogueErrorNotSpecified, while a response that hasData()
     * rejects is logged as CatalogueErrorNoData. Both give null.
     */
    fun convertToVisualCatalogueData(data: ContentCatalogueResponse?): VisualCatalogueData? {
        return if (data != null) {

            val catalogueResponse = CatalogueResponse(
                MetaResponse(
                    null,
                    data.meta?.error,
                    data.meta?.message,
                    data.meta?.timestamp ?: 0L,
                    null
                ),
                null,
                data.titles?.map { title ->
                    TitleItem(
                        title.id.toString(),
                        title.baseId.toString(),
                        title.baseItemId.toString(),
                        title.rootParentId.toString(),
                        null,
                        0,
                        null,
                        null,
                        null,
                        title.title,
                        title.synopsis,
                        ContentType.toType(title.type ?: ""),
                        ContentSubType.toType(title.subType ?: ""),
                        title.childrenCount ?: 0,
                        title.duration ?: 0,
                        title.flags ?: 0,
                        0,
                        null,
                        null,
                        false,
                        null
                    )
                } ?: mutableListOf(),
                null,
                null,
                null,
                null,
                null
            )

            // The result is only wrapped when the catalogue has data, so callers get null rather
            // than an empty wrapper.
            if (catalogueResponse.hasData()) wrapData(catalogueResponse) else {
                DeviceAnalytics.add(AnalyticsEvent.CatalogueErrorNoData)
                null
            }
        } else {
            DeviceAnalytics.add(AnalyticsEvent.CatalogueErrorNotSpecified)
            null
        }
    }

    /**
     * Returns null unless the details map exists and has at least one entry.
     */
    private fun wrapData(titlesResponse: TitlesResponse?): VisualTitleData? {
        return if (titlesResponse?.titleDetailsMap != null && titlesResponse.titleDetailsMap.isNotEmpty()) {
            VisualTitleData(
                titlesResponse
            )
        } else null
    }

    /**
     * Wraps the catalogue without checking it, because convertToVisualCatalogueData has already
     * called hasData().
     */
    private fun wrapData(catalogueResponse: CatalogueResponse): VisualCatalogueData? {
        return VisualCatalogueData(
            catalogueResponse
        )
    }

    /**
     * Only top-level titles are visited here, and sortChildren recurses into the deeper levels.
     */
    private fun sort(titlesResponse: TitlesResponse?) {
        titlesResponse?.titleDetailsMap?.values?.forEach {
            sortChildren(it)
        }
    }

    /**
     * Only Series and Season titles are handled, and titles of any other subtype keep their
     * children as given.
     */
    private fun sortChildren(titleDetails: TitleDetails?) {
        titleDetails?.let { title ->
            if (title.subType == ContentSubType.Series || title.subType == ContentSubType.Season) {
                val children = title.childrenList
                children?.let {
                    // The first child decides the case, so a list that starts with a Season is
                    // treated as a list of seasons.
                    if (it.isNotEmpty() && it[0].subType == ContentSubType.Season) {
                        // Sorts in place by the lowercase season number as text, so "10" sorts
                        // before "2" because '1' is less than '2'.
                        it.sortBy { title -> title.seasonNumber.lowercase() }
                    } else {
                        // Unused: episodes keep the numeric order convertTitleDetails gave them.
                        it.sortedBy { title -> title.episodeNumber }
                    }
                    // Recursing into every child lets each season's own children pass through the
                    // same check after the seasons are ordered.
                    val range = 0 until it.size
                    for (i in range) {
                        val item: TitleDetails = it[i]
                        sortChildren(item)
                    }
                }
            }
        }
    }

    /**
     * The cast throws ClassCastException unless the injected bookmarkRepository is a
     * UserBookmarkRepo.
     */
    fun getPercentWatched(titleId: String): Double {
        return getBookmarkPercentWatched(titleId, bookmarkRepository as UserBookmarkRepo)
    }

    /**
     * Hands off to the two-argument getLastBookmarkedTitleId, using this ViewModel's bookmark
     * repository.
     */
    fun getLastBookmarkedTitleId(ids: List<String>): String? {
        return getLastBookmarkedTitleId(ids, bookmarkRepository)
    }

    /**
     * A small device gets the phone image at 910x423, and any other device gets the tablet image
     * at 1280x423.
     */
    fun getChannelHeroImage(
        epgId: String,
        channelsManager: ChannelsManager,
        isSmallDevice: Boolean
    ): String? {
        return getChannelImage(
            epgId,
            channelsManager,
            if (isSmallDevice) ImageHelper.ChannelImageType.PHONE_ENVIRONMENT_IMAGE else ImageHelper.ChannelImageType.TABLET_ENVIRONMENT_IMAGE,
            if (isSmallDevice) ImageHelper.ChannelImageSize.CHANNEL_ENVIRONMENT_910X423 else ImageHelper.ChannelImageSize.CHANNEL_ENVIRONMENT_1280X423
        )
    }

    /**
     * Forwards to the overload that takes a RefreshState, using the one given to the constructor
     * (by default RefreshState.getInstance()).
     */
    fun sendHideBottomSheetEvent() {
        sendHideBottomSheetEvent(refreshState)
    }

    /**
     * The check is strict: with a rating of 15 and a parental level of 15 it returns false, and
     * only a rating of 16 or more needs the check.
     */
    fun needParentalCheck(rating: Int, stateManager: StateManagerInterface): Boolean =
        rating > stateManager.getParentalLevel().value

    /**
     * Delegates entirely to the given channel interface.
     */
    fun isNowShowingChannel(
        channelsManager: ChannelInterface,
        channelId: String,
    ): Boolean {
        return channelsManager.isNowShowingChannel(channelId)
    }
}
