/*
 * Marks the set-top box connected on the screen view model.
 */
package au.com.velriria.app.newui.home.viewmodel

class StbConnectedUpdater(private val viewModel: MyStuffScreenViewModel) {
    fun update() {
        if (viewModel.targetSTBConnectionStatus == STBConnectionStatus.Connected || viewModel.hasRecordingsDataSynced())
            viewModel.targetSTBConnectionStatus = STBConnectionStatus.Connected
        else {
            viewModel.targetSTBConnectionStatus = STBConnectionStatus.Connected
            // Reached only when the status was not already Connected and recordings are unsynced.
            // It reloads the carousel if the API call succeeded and My Stuff Home is the selected
            // tab.
            if (
                viewModel.apiState.value == ApiState.SUCCEEDED &&
                viewModel.getSelectedTabName() == MyStuff.MyStuffHome.value
            )
                viewModel.loadCarouselData(viewModel.stateManager.getMyStuffApiUrl(), true)
        }
    }
}
