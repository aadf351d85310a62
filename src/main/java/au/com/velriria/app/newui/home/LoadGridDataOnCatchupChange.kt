/*
 * A single handler for a flag and catch-up data that discards both arguments.
 */
package au.com.velriria.app.newui.home

import au.com.velriria.app.newui.home.viewmodel.CatchupData

private object LoadGridDataOnCatchupChange : (Boolean, CatchupData) -> Unit {
    override fun invoke(flag: Boolean, data: CatchupData) {}
}
