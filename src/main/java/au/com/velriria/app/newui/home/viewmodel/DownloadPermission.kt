/*
 * Decides from the connection flags whether downloads may run and pushes that to the manager,
 * pausing the downloader whenever they may not.
 */
package au.com.velriria.app.newui.home.viewmodel

import au.com.velriria.library.video.util.VisualOnManager

interface DownloadPermission {
    fun changeDownloadConnectivity(
        visualOnManager: VisualOnManager,
        connected: Boolean,
        usingWifi: Boolean,
        mobileDataEnabled: Boolean,
    ) {
        val networkAndSettingsAllowDownload = networkAndSettingsAllowDownload(
            connected, usingWifi, mobileDataEnabled
        )

        visualOnManager.apply {
            setConnectionStatus(networkAndSettingsAllowDownload)
            pauseDownloader(!networkAndSettingsAllowDownload)
        }
    }

    /**
     * For example, connected on mobile with mobile data off gives false, and not connected always
     * gives false.
     */
    fun networkAndSettingsAllowDownload(connected: Boolean, usingWifi: Boolean, mobileDataEnabled: Boolean): Boolean =
        connected && (usingWifi || mobileDataEnabled)

}
