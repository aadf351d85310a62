/*
 * Decides whether downloads may run from the network state and the mobile-data setting, then
 * pauses or resumes the player's downloader to match.
 */
package au.com.velriria.app.service

import au.com.velriria.library.video.util.VisualOnManager

interface DownloadPermission {
    fun changeDownloadConnectivity(visualOnManager: VisualOnManager, connected: Boolean, usingWifi: Boolean, mobileDataEnabled: Boolean){
        val permittedToDownload = networkAndSettingsAllowDownload(connected, usingWifi, mobileDataEnabled)
        visualOnManager.setConnectionStatus(permittedToDownload)
        visualOnManager.pauseDownloader(permittedToDownload.not())
    }

    /**
     * Disconnected gives false; Wi-Fi gives true whatever the setting; on mobile the setting
     * decides.
     */
    fun networkAndSettingsAllowDownload(connected: Boolean, usingWifi: Boolean, mobileDataEnabled: Boolean): Boolean = when {
        connected.not() -> false
        usingWifi -> true
        mobileDataEnabled -> true
        else -> false
    }
}
