/*
 * Requests a carousel section for a tab URL from homeDataRepository, passing the build's base URL
 * with the current cookie, V4 HTTP capabilities and device ID; the result may be null.
 */
package au.com.velriria.app.newui.home.viewmodel

import au.com.velriria.network.model.home.CarouselSection

private suspend fun MyStuffScreenViewModel.requestGridCarouselSection(urlWithTab: String): CarouselSection? =
    homeDataRepository.requestCarouselSection(
        au.com.velriria.app.BuildConfig.BASE_URL,
        apiParaInterface.getCookie(),
        v4ApiParaInterface.getV4HttpCapabilities(),
        apiParaInterface.getDeviceId(),
        urlWithTab
    )
