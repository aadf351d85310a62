package au.com.velriria.app.newui.home

import au.com.velriria.app.newui.home.viewmodel.CatchupData

/**
 * Named class for the catch up callback.
 * Replaces lambda in LoadDataAndCreateUI.
 */
object LoadDataCatchupIgnored : (Boolean, CatchupData) -> Unit {
    /**
     * Both arguments are dropped, so catch-up requests here have no effect.
     */
    override fun invoke(show: Boolean, input: CatchupData) {
        // Catch up is ignored
    }
}
