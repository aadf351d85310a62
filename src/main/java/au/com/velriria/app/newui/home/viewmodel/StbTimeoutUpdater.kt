/*
 * Marks the set-top box connection as timed out on the screen view model.
 */
package au.com.velriria.app.newui.home.viewmodel

class StbTimeoutUpdater(private val viewModel: MyStuffScreenViewModel) {
    fun update() {
        viewModel.targetSTBConnectionStatus = STBConnectionStatus.Timeout
    }
}
