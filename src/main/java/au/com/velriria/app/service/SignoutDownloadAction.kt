package au.com.velriria.app.service

import au.com.velriria.library.app.common.ConcurrencyManagerKt
import au.com.velriria.library.utility.type.Status
import au.com.velriria.library.video.download.repo.DownloadedRepository
import au.com.velriria.library.video.util.VisualOnManager

/**
 * Handles video data on signout
 */
interface SignoutDownloadAction : DownloadDeletable {
    /**
     * Responsible for clearing downloads when the user signs out.
     *
     * @param downloadRepository The DownloadedRepository used to manage downloads in the app.
     * @param concurrencyManagerKt The ConcurrencyManagerKt used for handling concurrency.
     * @param visualOnManager The visual on manager that controls the downloader state.
     * @param isNetworkAvailable A flag indicating whether a network connection is available.
     * @param drmID The unique Widevine ID for associating the license to a device
     * @param deviceLabel The device name as defined by the user
     * @param deviceOs The operating system of the current device
     * @param enableUrl The enableWidevine URL
     * @param disableUrl The disableWidevine URL
     */
    fun clearDownloadsAfterSignout(
        downloadRepository: DownloadedRepository,
        concurrencyManagerKt: ConcurrencyManagerKt,
        visualOnManager: VisualOnManager,
        isNetworkAvailable: Boolean,
        drmID: String,
        deviceLabel: String,
        deviceOs: String,
        enableUrl: String,
        disableUrl: String
    ) {
        val playerManager = visualOnManager
        // stops visualon downloads, downloader and clears the downloadId associated
        playerManager.stopDownloader()
        // The downloader is stopped and its download ID cleared before the repository is read, and
        // this happens even when there are no stored downloads.
        playerManager.clearDownloadID()

        // fetches all downloads from the download repository.
        val allDownloadedItems = downloadRepository.getAllDownloads().blockingGet()

        // With no stored downloads, only the stop and clear above take effect and the repository
        // is left untouched.
        if (allDownloadedItems.isNotEmpty()) {
            // Player state is reset from the full item list before any repository row is changed
            // or removed.
            playerManager.resetStateAfterSignout(allDownloadedItems)

            val itemsToDelete = allDownloadedItems
                .map {
                    it.itemID
                }

            // Offline, no release request is made and the rows stay in the repository marked
            // DELETED.
            if (!isNetworkAvailable) {
                // Offline: only mark the downloads as DELETED
                downloadRepository.updateDownloadsState(itemsToDelete, Status.DELETED)
            } else {
                // Online, releaseAndDeleteDownloads is given two callbacks: the first removes the
                // rows, and the second only marks them DELETED, like the offline path.
                releaseAndDeleteDownloads(
                    downloadRepository,
                    concurrencyManagerKt,
                    itemsToDelete,
                    drmID,
                    deviceLabel,
                    deviceOs,
                    enableUrl,
                    disableUrl,
                    {
                        downloadRepository.deleteDownloads(itemsToDelete)
                    },
                    {
                        downloadRepository.updateDownloadsState(itemsToDelete, Status.DELETED)
                    }
                )
            }
        }
    }
}
