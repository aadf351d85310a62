/*
 * Renders one HomeCarouselItem of a carousel row. It is invoked with the item scope, an index, the
 * composer and change flags, and passes the item at that index to HorizontalListItem. Along with
 * the item it passes the detail-screen setting and the shared state manager, both read from the
 * CarouselViewModel that every item of the row shares. Opening the grid page goes through a
 * CreateCarouselOpenGridPage that builds the URL from that view model. The structure-grid callback
 * is wrapped in CreateCarouselOnStructureGridPage and kept in a remembered slot.
 */
package au.com.velriria.app.newui.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import au.com.velriria.app.newui.SharedStateInterface
import au.com.velriria.app.newui.home.viewmodel.CarouselViewModel
import au.com.velriria.app.newui.home.viewmodel.CatchupData
import au.com.velriria.app.newui.home.viewmodel.HomeCarouselItem

/**
 * dirty is the caller's change bitmask; it is shifted left by 9 before it reaches
 * HorizontalListItem.
 */
public class CreateCarouselItemContent(
    private val items: List<Any>,
    private val carouselViewModel: CarouselViewModel,
    private val onNavigateToStructureGridPage: (HomeCarouselItem) -> Unit,
    private val dirty: Int,
    private val onNavigateToCatchUpScreen: (Boolean, CatchupData) -> Unit,
    private val onNavigateToDetailScreen: (Boolean, CatchupData) -> Unit,
    private val onNavigateToGridPage: (String) -> Unit
) : (LazyItemScope, Int, Composer, Int) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override operator fun invoke(scope: LazyItemScope, index: Int, composer: Composer, changed: Int) {
        sourceInformation(composer, "C145@6530L22:LazyDsl.kt#428nma")
        var changedFlags = changed
        // The scope and index bits are worked out here only when the caller passed them as zero.
        // With changed = 128 and both unchanged, the result is 146, which meets the skip test
        // below.
        if ((changed and 0xe) == 0) {
            changedFlags = (if (composer.changed(scope)) 4 else 2) or changed
        }
        if ((changed and 0x70) == 0) {
            changedFlags = changedFlags or (if (composer.changed(index)) 32 else 16)
        }
        // Skips recomposition when neither the scope nor the index changed
        if ((changedFlags and 0x2db) == 146 && composer.skipping) {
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
            // Any entry that is not a HomeCarouselItem makes this cast throw ClassCastException.
            val item = items[index] as HomeCarouselItem
            val showDetailScreenEnabled = carouselViewModel.isShowDetailScreenEnabled
            // Built anew on every run of this body and not remembered, so HorizontalListItem gets
            // a new instance each time.
            val onOpenGridPage: () -> Unit = CreateCarouselOpenGridPage(carouselViewModel, onNavigateToGridPage)
            val sharedStateManager: SharedStateInterface = carouselViewModel.sharedStateManager
            composer.startReplaceableGroup(1157296644)
            sourceInformation(composer, "CC(remember)P(1):Composables.kt#9igjgp")
            val structureGridPageChanged = composer.changed(onNavigateToStructureGridPage)
            var onStructureGridPage = composer.rememberedValue()
            // Composer.Empty marks the first composition; the wrapper is also replaced whenever a
            // different onNavigateToStructureGridPage arrives.
            if (structureGridPageChanged || onStructureGridPage === Composer.Empty) {
                onStructureGridPage = CreateCarouselOnStructureGridPage(onNavigateToStructureGridPage)
                composer.updateRememberedValue(onStructureGridPage)
            }
            composer.endReplaceableGroup()
            // Example of the flags: dirty = 0x400 shifted left by 9 is 0x80000, which survives the
            // 0x380000 mask and not the 0x1c00000 one, giving 0x80000 or 0x200 = 0x80200.
            HorizontalListItem(
                showDetailScreenEnabled,
                onOpenGridPage,
                item,
                0,
                sharedStateManager,
                onStructureGridPage as (HomeCarouselItem) -> Unit,
                onNavigateToCatchUpScreen,
                onNavigateToDetailScreen,
                composer,
                (dirty shl 9 and 0x380000) or 0x200 or (dirty shl 9 and 0x1c00000),
                // default mask: the fourth argument takes its default value
                8
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
