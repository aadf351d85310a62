/*
 * Adds the catch-up channel section to a lazy list: the channel image, then one carousel per entry
 * of the view model's carousel list. An instance is used as a LazyListScope builder lambda, so
 * invoking it emits the items. Carousel navigation is forwarded to the two callbacks given at
 * construction.
 */
package au.com.velriria.app.newui.home

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.ui.res.booleanResource
import au.com.velriria.app.R
import au.com.velriria.app.newui.SharedStateManager
import au.com.velriria.app.newui.home.viewmodel.CarouselViewModel
import au.com.velriria.app.newui.home.viewmodel.CatchupData
import au.com.velriria.app.newui.home.viewmodel.CatchupScreenViewModel
import au.com.velriria.app.newui.home.viewmodel.DetailData
import au.com.velriria.app.service.FirebaseRemoteConfigRepository
import au.com.velriria.library.app.common.ChannelsManager

internal class CatchupChannelContent(
    private val catchupData: CatchupData,
    private val viewModel: CatchupScreenViewModel,
    private val onNavigateToCatchupGridPage: (String) -> Unit,
    private val onNavigateToDetailScreen: (show: Boolean, data: DetailData) -> Unit
) : (LazyListScope) -> Unit {
    override fun invoke(lazyListScope: LazyListScope) {
        // Channels
        buildChannelImage(lazyListScope, catchupData)

        // Carousel list
        val catchupCarouselList = viewModel.catchupCarouselList

        lazyListScope.items(
            catchupCarouselList.size,
            key = { catchupCarouselList[it].tab?.id!! },
            itemContent = { i ->
                // Carousel data
                val catchupCarouselData = catchupCarouselList[i]

                val viewModel =
                    CarouselViewModel(
                        catchupCarouselData,
                        booleanResource(id = R.bool.is_small_device),
                        SharedStateManager(),
                        ChannelsManager.getInstance(),
                        FirebaseRemoteConfigRepository()
                    )

                CreateCarousel(
                    model = viewModel,
                    onNavigateToGridPage = {
                        onNavigateToCatchupGridPage.invoke(it)
                    },
                    onNavigateToDetailScreen = onNavigateToDetailScreen
                )
            }
        )
    }
}
