/*
 * A callback for catchup updates that discards both the show flag and the data.
 */
package au.com.velriria.app.newui.home

import au.com.velriria.app.newui.home.viewmodel.CatchupData

class TopMenuNoOpCallback : (Boolean, CatchupData) -> Unit{
    override fun invoke(show: Boolean, data: CatchupData) {
    }

}
