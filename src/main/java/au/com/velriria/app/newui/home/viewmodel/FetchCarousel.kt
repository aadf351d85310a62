package au.com.velriria.app.newui.home.viewmodel

import au.com.velriria.network.model.home.CarouselSection
import au.com.velriria.network.model.home.Tab

/**
 * Fetch carousel data for the given [Tab].
 *
 * @param tab The [Tab] containing the carousel data.
 *
 * @return [CarouselSection] containing the fetched carousel data.
 */

suspend fun MainActivityViewModel.fetchCarousel(tab: Tab): CarouselSection? {
    // Cookie, capabilities, device id and channel ids are read on every call, so each request uses
    // the values current at that moment.
    return homeDataRepository.requestCarouselSection(
        au.com.velriria.app.BuildConfig.BASE_URL,
        apiParaInterface.getCookie(),
        v4ApiParaInterface.getV4HttpCapabilities(),
        apiParaInterface.getDeviceId(),
        formUrlWithPages(tab, channelsManager.getChannelIds() ?: "")
    )
}
