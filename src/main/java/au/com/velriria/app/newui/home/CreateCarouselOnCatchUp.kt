/*
 * Catch-up callback that accepts a flag and CatchupData and does nothing with them.
 */
package au.com.velriria.app.newui.home

import au.com.velriria.app.newui.home.viewmodel.CatchupData

internal object CreateCarouselOnCatchUp : (Boolean, CatchupData) -> Unit {
    override fun invoke(flag: Boolean, data: CatchupData) { }
}
