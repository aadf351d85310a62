package au.com.velriria.app.newui.home.viewmodel

/**
 * Change the STB connection status to timeout.
 *
 * This function updates the [MainActivityViewModel.targetSTBConnectionStatus] LiveData object to
 * [STBConnectionStatus.Timeout]. This status indicates that the connection to the STB (Set-Top Box)
 * has timed out.
 */

suspend fun MainActivityViewModel.setTimeoutStatus() {
    // This sets the value directly instead of posting it, so callers should be on the main thread.
    this.targetSTBConnectionStatus.value = STBConnectionStatus.Timeout
}
