/*
 * Catch-up overlay callback that ignores both arguments and changes no state.
 */
package au.com.velriria.app.newui.main

import au.com.velriria.app.newui.home.viewmodel.CatchupData

private object NavigationCatchupNoOp : (Boolean, CatchupData) -> Unit {
    override operator fun invoke(show: Boolean, data: CatchupData) {}
}
