/*
 * Handles a tap on one home carousel item by choosing a destination from the item's carouselInfo
 * type and subtype. A title of "View All" goes straight to onViewAllClickedEvent without an
 * analytics event. Every other tap first logs a click event, then routes to a structure grid, cast
 * and crew, a channel or catch-up screen, an application, catch-up detail, recording detail or the
 * generic detail path. Navigation goes through the injected callbacks or by posting a fragment
 * launch state to a shared state manager.
 */
package au.com.velriria.app.newui.home

import android.content.Context
import android.os.Bundle
import au.com.velriria.app.newui.home.viewmodel.WTWFetchSubType.CatchupSeries
import au.com.velriria.app.newui.home.viewmodel.WTWFetchSubType.Catchupset
import au.com.velriria.app.newui.home.viewmodel.WTWFetchType.Application
import au.com.velriria.app.newui.home.viewmodel.WTWFetchType.CastAndCrew
import au.com.velriria.app.newui.home.viewmodel.WTWFetchType.Channel
import au.com.velriria.app.newui.home.viewmodel.WTWFetchType.Shows
import au.com.velriria.app.newui.home.viewmodel.WTWFetchType.StandaloneRecording
import au.com.velriria.app.newui.home.viewmodel.WTWFetchType.Structure
import au.com.velriria.app.newui.ComposeFragmentLaunchState
import au.com.velriria.app.newui.SharedStateInterface
import au.com.velriria.app.newui.SharedStateManager
import au.com.velriria.app.newui.home.viewmodel.CatchupData
import au.com.velriria.app.newui.home.viewmodel.DetailData
import au.com.velriria.app.newui.home.viewmodel.HomeCarouselItem
import au.com.velriria.library.app.task.analytics.generateCarouselItemClickedEvent
import au.com.velriria.library.communication.type.ContentType

internal class HorizontalListItemClickAction(
    private val homeCarouselItem: HomeCarouselItem,
    private val onViewAllClickedEvent: () -> Unit,
    private val onNavigateToStructureGridPage: (HomeCarouselItem) -> Unit,
    private val sharedStateManager: SharedStateInterface,
    private val isShowDetailScreenEnabled: Boolean,
    private val onNavigateToDetailScreen: (Boolean, DetailData) -> Unit,
    private val context: Context,
    private val onNavigateToCatchUpScreen: (Boolean, CatchupData) -> Unit
) : Function0<Unit> {
    override fun invoke() {
        // The comparison ignores case, so "VIEW ALL" or "view all" also match; such items skip
        // analytics and all type-based routing.
        if ("View All".equals(
                homeCarouselItem.title,
                ignoreCase = true
            )
        ) {
            onViewAllClickedEvent()
            return
        }
        // A missing subtype is reported as an empty string rather than null.
        generateCarouselItemClickedEvent(
            homeCarouselItem.carouselInfo.baseItemId,
            homeCarouselItem.title,
            homeCarouselItem.carouselInfo.type.value,
            homeCarouselItem.carouselInfo.subType?.value ?: ""
        )
        when (homeCarouselItem.carouselInfo.type) {
            Structure -> {
                onNavigateToStructureGridPage(homeCarouselItem)
            }

            CastAndCrew -> {
                showCastAndCrewFragment(
                    homeCarouselItem,
                    sharedStateManager
                )
            }

            Channel -> {
                // Catch-up channels open the catch-up screen with the item's URL list. If that
                // list is null the tap does nothing further, and in both cases the return stops
                // the channel detail fragment from launching.
                if (homeCarouselItem.carouselInfo.subType == Catchupset) {
                    val catchupChannelList =
                        homeCarouselItem.carouselInfo.carouselUrlList
                    if (catchupChannelList != null) {
                        onNavigateToCatchUpScreen(
                            true,
                            CatchupData(
                                channelName = homeCarouselItem.title,
                                imageUrl = homeCarouselItem.carouselInfo.imageUrl,
                                carouselUrlList = catchupChannelList
                            )
                        )
                    }
                    return
                }
                // item_id and root_parent_id both get baseItemId, and type marks the bundle as a
                // channel.
                val bundleData = Bundle()
                bundleData.putString(
                    "item_id",
                    homeCarouselItem.carouselInfo.baseItemId
                )
                bundleData.putString(
                    "root_parent_id",
                    homeCarouselItem.carouselInfo.baseItemId
                )
                bundleData.putString("type", ContentType.Channel.value)
                // Uses the SharedStateManager singleton, not the injected sharedStateManager that
                // the other branches use.
                SharedStateManager.getInstance()
                    .updateSharedFragmentLaunchState(
                        ComposeFragmentLaunchState.ShowChannelDetailFragment,
                        bundleData
                    )
            }

            Application -> {
                showApplicationWtwFragment(
                    homeCarouselItem,
                    sharedStateManager
                )
            }

            Shows -> {
                // Catch-up series or sets go to the catch-up detail page only when they have no
                // wtwUrl and at least one child. For example, subtype CatchupSeries with wtwUrl
                // null and childrenCount 4 qualifies, while a null childrenCount counts as 0 and
                // falls to the generic handler.
                if ((homeCarouselItem.carouselInfo.subType == CatchupSeries || homeCarouselItem.carouselInfo.subType == Catchupset) &&
                    (homeCarouselItem.carouselInfo.wtwUrl.isNullOrEmpty() && (homeCarouselItem.carouselInfo.childrenCount
                        ?: 0L) > 0L)
                ) {
                    launchCatchupDetailPage(homeCarouselItem)
                } else {
                    onCarouselItemClickImpl(
                        isShowDetailScreenEnabled,
                        homeCarouselItem,
                        sharedStateManager,
                        onNavigateToDetailScreen
                    )
                }
            }

            StandaloneRecording -> {
                launchRecordingDetailPage(
                    context,
                    homeCarouselItem,
                    sharedStateManager
                )
            }
            else -> {
                // Any other type, including values not listed above, uses the generic click
                // handling with the detail-screen flag.
                onCarouselItemClickImpl(
                    isShowDetailScreenEnabled,
                    homeCarouselItem,
                    sharedStateManager,
                    onNavigateToDetailScreen
                )
            }
        }
    }
}
