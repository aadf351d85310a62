/*
 * Holds the state of one home carousel. At construction it reads the tab name, target URL and page
 * count from the injected section, and converts the section into display items through
 * CarouselSectionConverter. The item list, name and apiState are Compose state, so any UI that
 * reads them recomposes when they change. apiState starts as INPROGRESS. Fragment launch requests
 * and the scrollability check both go through the shared state manager.
 */
package au.com.velriria.app.newui.home.viewmodel

import android.os.Bundle

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel

import au.com.velriria.app.newui.ComposeFragmentLaunchState
import au.com.velriria.app.newui.SharedStateInterface
import au.com.velriria.app.service.FeatureToggle
import au.com.velriria.library.app.common.ChannelsManager
import au.com.velriria.network.model.home.CarouselSection

import javax.inject.Inject
import javax.inject.Named

@dagger.hilt.android.lifecycle.HiltViewModel
class CarouselViewModel @Inject constructor(
    @Named("carouselTab") private val carouselTab: CarouselSection,
    @Named("isPhone") private val isPhone: Boolean,
    val sharedStateManager: SharedStateInterface,
    val channelsManager: ChannelsManager,
    var featureToggle: FeatureToggle
) : ViewModel(), CarouselSectionConverter {

    /**
     * Kept private and mutable so that only setCarouselSection writes it. carouselSection exposes
     * the current value read-only.
     */
    private var _carouselSection: MutableState<List<HomeCarouselItem>> =
        mutableStateOf(listOf())

    val carouselSection: List<HomeCarouselItem>
        get() = _carouselSection.value

    val name: MutableState<String> =
        mutableStateOf("")
    val apiState: MutableState<ApiState> =
        mutableStateOf(ApiState.INPROGRESS)

    var sectionUrl = ""
    var totalPages: Long = 1

    init {
        name.value = carouselTab.tab?.name ?: ""
        // For a channel-filtered tab, the user's channel ids are appended as a query parameter, so
        // target "a?x=1" becomes "a?x=1&channel_ids=" followed by the ids. A missing target leaves
        // only the appended parameter.
        sectionUrl = if (carouselTab.tab?.settings?.channelFiltered == true) {
            "${carouselTab.tab?.data?.target ?: ""}&channel_ids=${channelsManager.getChannelIds()}"
        } else {
            carouselTab.tab?.data?.target ?: ""
        }
        // Falls back to one page when the tab or its data gives no count.
        totalPages = carouselTab.tab?.data?.totalPages ?: 1

        setCarouselSection(
            convertHomeCarouselItems(carouselTab, isPhone)
        )
    }

    private fun setCarouselSection(list: List<HomeCarouselItem>) {
        _carouselSection.value = list
    }

    fun isShowDetailScreenEnabled() = featureToggle.isShowDetailScreenEnabled()

    fun isCarouselNameEmpty(): Boolean {
        return name.value.isEmpty()
    }

    fun updateSharedFragmentLaunchState(
        updateState: ComposeFragmentLaunchState,
        parameter: Bundle?
    ) {
        sharedStateManager.updateSharedFragmentLaunchState(updateState, parameter)
    }

    fun getUserScrollableState(): Boolean {
        // Scrolling is turned off only while the shared launch state is the ways-to-watch
        // fragment. Every other state allows it.
        return sharedStateManager.getSharedLaunchState() != ComposeFragmentLaunchState.ShowWaysToWatchFragment
    }
}
