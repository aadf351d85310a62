/*
 * Supplies the home screen's lazy column content: a hero image, then one carousel item for each
 * carousel section in the home data. Each carousel gets its own view model. Its navigation
 * requests go back out through the three constructor callbacks.
 */
package au.com.velriria.app.newui.home

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.ui.res.booleanResource
import au.com.velriria.app.R
import au.com.velriria.app.newui.SharedStateManager
import au.com.velriria.app.newui.home.viewmodel.CarouselViewModel
import au.com.velriria.app.newui.home.viewmodel.DetailData
import au.com.velriria.app.newui.home.viewmodel.HomeCarouselItem
import au.com.velriria.app.newui.home.viewmodel.HomeData
import au.com.velriria.app.service.FirebaseRemoteConfigRepository
import au.com.velriria.library.app.common.ChannelsManager

internal class HomeScreenLazyColumnContent(
    private val homeData: HomeData,
    private val onNavigateToGridPage: (String) -> Unit,
    private val onNavigateToStructureTypeGridPage: (HomeCarouselItem) -> Unit,
    private val onNavigateToDetailScreen: (Boolean, DetailData) -> Unit
) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        lazyColumn.buildHeroImage(homeData)
        // Each section needs a non-null tab with a non-null id, or the key lambda throws. The ids
        // must also be unique, since Compose requires distinct lazy list keys.
        val carouselSections = homeData.carouselSection
        // Each carousel is keyed by its tab id
        lazyColumn.items(
            carouselSections,
            key = { it.tab?.id!! },
        ) { section ->
            val isSmallDevice = booleanResource(R.bool.is_small_device)
            // Constructed inside the item's composable content, so each composition of that item
            // creates a fresh view model and shared state manager.
            val carouselViewModel = CarouselViewModel(
                carouselTab = section,
                isPhone = isSmallDevice,
                sharedStateManager = SharedStateManager(),
                channelsManager = ChannelsManager.getInstance(),
                featureToggle = FirebaseRemoteConfigRepository()
            )
            CreateCarousel(carouselViewModel, { onNavigateToGridPage(it) },
                onNavigateToStructureGridPage = { onNavigateToStructureTypeGridPage(it) },
                onNavigateToDetailScreen = onNavigateToDetailScreen)
        }
    }
}
