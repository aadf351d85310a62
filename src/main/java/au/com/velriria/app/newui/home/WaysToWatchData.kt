/*
 * Holds a DetailScreenInterface in a var, so the reference can be replaced after construction.
 */
package au.com.velriria.app.newui.home

import au.com.velriria.app.newui.home.viewmodel.DetailScreenInterface

data class WaysToWatchData(
    var detailScreenInterface: DetailScreenInterface
)
