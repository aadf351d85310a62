package au.com.velriria.app.newui.home.viewmodel

/**
 * Change the STB connection status to connected.
 *
 * This function updates the [MainActivityViewModel.targetSTBConnectionStatus] LiveData object to
 * [STBConnectionStatus.Connected]. This status indicates that the STB (Set-Top Box) is successfully
 * connected.
 */

suspend fun MainActivityViewModel.setConnectedStatus() {
    // This sets the value directly instead of posting it, so callers should be on the main thread.
    this.targetSTBConnectionStatus.value = STBConnectionStatus.Connected
}
