/*
 * Fetches one tab's carousel section through the screen view model's repository, using that view
 * model's request parameters.
 */
package au.com.velriria.app.newui.home.viewmodel

import au.com.velriria.network.model.home.CarouselSection
import au.com.velriria.network.model.home.Tab

class CarouselSectionLoader(private val tab: Tab, private val model: MyStuffScreenViewModel) {
    /**
     * A null tab data or target gives null and sends no request; otherwise the target is sent with
     * "&pages=4" appended.
     */
    suspend fun load(): CarouselSection? = tab.data?.target?.let {
        model.homeDataRepository.requestCarouselSection(
            model.baseUrl,
            model.apiParaInterface.getCookie(),
            model.v4ApiParaInterface.getV4HttpCapabilities(),
            model.apiParaInterface.getDeviceId(),
            "$it&pages=4"
        )
    }
}
