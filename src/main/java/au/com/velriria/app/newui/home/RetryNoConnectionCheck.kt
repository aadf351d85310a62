/*
 * Retry action that asks the grid view model to reload its fixed updatedUrl through
 * loadDataToCheckUrl.
 */
package au.com.velriria.app.newui.home

import au.com.velriria.app.newui.home.viewmodel.GridPageScreenViewModel

class RetryNoConnectionCheck (
    private val data: GridPageScreenViewModel,
    private val updatedUrl: String
) : Function0<Unit> {

    override fun invoke() {
        data.loadDataToCheckUrl( updatedUrl )
    }
}
