/*
 * Handles back on the catch-up overlay: an open detail page is closed first, and only when none is
 * open does onDestroyMe dismiss the overlay.
 */
package au.com.velriria.app.newui.home

import au.com.velriria.app.newui.home.viewmodel.CatchupScreenViewModel

class CatchupBackHandler(
    private val viewModel: CatchupScreenViewModel,
    private val onDestroyMe: () -> Unit,
) : Function0<Unit> {
    override fun invoke() {
        if (viewModel.isDetailPageOpened) {
          viewModel.destroyDetailPage()
        } else {
            onDestroyMe()
        }
    }
}
