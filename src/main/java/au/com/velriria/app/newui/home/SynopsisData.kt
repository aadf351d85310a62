/*
 * Bundles an integrated title detail with the detail screen interface that handles it.
 */
package au.com.velriria.app.newui.home

import au.com.velriria.app.newui.home.viewmodel.DetailScreenInterface
import au.com.velriria.network.model.IntegratedTitleDetail

data class SynopsisData(
    var data: IntegratedTitleDetail,
    var detailScreenInterface: DetailScreenInterface
)
