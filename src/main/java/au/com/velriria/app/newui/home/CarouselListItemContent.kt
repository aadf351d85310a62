/*
 * Renders one entry of a lazy carousel list. It is called with the item scope, the entry's index,
 * the composer and change flags, and reads the CarouselSection at that index. It builds a
 * CarouselViewModel for that section and hands it to CreateCarousel together with the navigation
 * callbacks. The grid-page and structure-grid-page callbacks are wrapped in CarouselListOnGridPage
 * and CarouselListOnStructureGridPage and kept in remembered slots, so each wrapper is rebuilt
 * only when the callback it wraps changes.
 */
package au.com.velriria.app.newui.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.res.booleanResource
import au.com.velriria.app.R
import au.com.velriria.app.newui.SharedStateInterface
import au.com.velriria.app.newui.SharedStateManager
import au.com.velriria.app.newui.home.viewmodel.CarouselViewModel
import au.com.velriria.app.newui.home.viewmodel.CatchupData
import au.com.velriria.app.newui.home.viewmodel.HomeCarouselItem
import au.com.velriria.app.service.FeatureToggle
import au.com.velriria.app.service.FirebaseRemoteConfigRepository
import au.com.velriria.library.app.common.ChannelsManager
import au.com.velriria.network.model.home.CarouselSection

/**
 * items is indexed by the index passed to invoke, so every index asked for must lie within its
 * bounds. dirty is the caller's change bitmask; only shifted fields of it reach CreateCarousel.
 */
public class CarouselListItemContent(
    private val items: List<Any>,
    private val onNavigateToGridPage: (String) -> Unit,
    private val dirty: Int,
    private val onNavigateToStructureGridPage: (HomeCarouselItem) -> Unit,
    private val onNavigateToCatchUpScreen: (Boolean, CatchupData) -> Unit,
    private val onNavigateToDetailScreen: (Boolean, CatchupData) -> Unit
) : (LazyItemScope, Int, Composer, Int) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override operator fun invoke(scope: LazyItemScope, index: Int, composer: Composer, changed: Int) {
        sourceInformation(composer, "C145@6530L22:LazyDsl.kt#428nma")
        // The scope and index bits are worked out here only when the caller passed them as zero;
        // otherwise the caller's bits in changed are kept as they are.
        var changedFlags = changed
        if ((changed and 0xe) == 0) {
            changedFlags = (if (composer.changed(scope)) 4 else 2) or changed
        }
        if ((changed and 0x70) == 0) {
            changedFlags = changedFlags or (if (composer.changed(index)) 32 else 16)
        }
        // Skips recomposition when neither the scope nor the index changed
        if ((changedFlags and 0x2db) == 146 && composer.skipping) {
            // Example: changed = 128 with scope and index unchanged gives 128 or 2 or 16 = 146,
            // and 146 and 0x2db = 146, so when the composer is skipping, nothing below runs.
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    -632812321,
                    changedFlags,
                    -1,
                    "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:144)"
                )
            }
            // The entry at index must be a CarouselSection; any other type makes this cast throw
            // ClassCastException.
            val section = items[index] as CarouselSection
            val isSmallDevice = booleanResource(R.bool.is_small_device, composer, 0)
            val sharedState: SharedStateInterface = SharedStateManager()
            val channelsManager = ChannelsManager.getInstance()
            val featureToggle: FeatureToggle = FirebaseRemoteConfigRepository()
            // The view model and its collaborators are created each time this body runs, unlike
            // the callback wrappers below, which are kept across recompositions.
            val carouselViewModel = CarouselViewModel(section, isSmallDevice, sharedState, channelsManager, featureToggle)
            composer.startReplaceableGroup(1157296644)
            sourceInformation(composer, "CC(remember)P(1):Composables.kt#9igjgp")
            val gridPageChanged = composer.changed(onNavigateToGridPage)
            var onGridPage = composer.rememberedValue()
            // rememberedValue returns Composer.Empty on the first composition, so the wrapper is
            // built then, and again whenever a different onNavigateToGridPage instance arrives.
            if (gridPageChanged || onGridPage === Composer.Empty) {
                onGridPage = CarouselListOnGridPage(onNavigateToGridPage)
                composer.updateRememberedValue(onGridPage)
            }
            composer.endReplaceableGroup()
            composer.startReplaceableGroup(1157296644)
            sourceInformation(composer, "CC(remember)P(1):Composables.kt#9igjgp")
            val structureGridPageChanged = composer.changed(onNavigateToStructureGridPage)
            var onStructureGridPage = composer.rememberedValue()
            if (structureGridPageChanged || onStructureGridPage === Composer.Empty) {
                onStructureGridPage = CarouselListOnStructureGridPage(onNavigateToStructureGridPage)
                composer.updateRememberedValue(onStructureGridPage)
            }
            composer.endReplaceableGroup()
            // Remembered values come back as Any?, hence the casts to the function types. The
            // flags keep two three-bit fields of dirty shifted right by 12 and add 8; for example,
            // dirty = 0x1000000 gives 0x1000 or 8 = 0x1008.
            CreateCarousel(
                carouselViewModel,
                onGridPage as (String) -> Unit,
                onStructureGridPage as (HomeCarouselItem) -> Unit,
                onNavigateToCatchUpScreen,
                onNavigateToDetailScreen,
                composer,
                (dirty shr 12 and 0x1c00) or 8 or (dirty shr 12 and 0xe000),
                0
            )
            // Pairs with the traceEventStart above and runs only while a trace is in progress.
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
