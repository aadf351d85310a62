package au.com.velriria.app.newui.home

import au.com.velriria.app.newui.home.viewmodel.CatchupData

/**
 * Named class for the catch up callback.
 * Replaces lambda in CreateMyStuffCarouselPage.
 */
object CarouselCatchupIgnored : (Boolean, CatchupData) -> Unit {
    /**
     * Both arguments are dropped, so carousel catch-up requests have no effect.
     */
    override fun invoke(show: Boolean, input: CatchupData) {
        // Catch up is ignored
    }
}
