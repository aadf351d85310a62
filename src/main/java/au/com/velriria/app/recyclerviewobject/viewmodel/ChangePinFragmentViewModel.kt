/*
 * Manages downloaded videos in bulk: it re-validates concurrency for every stored download in one
 * server request, or deletes them all locally, logs an event for each and releases them on the
 * server. Download ids always come fresh from the DownloadedRepository. Every network call carries
 * the base URL plus the cookie, HTTP capabilities and device id from APIParameterImpl. The release
 * success and failure handlers reuse the same id list with the repository cast to
 * DownloadedRepoInterface, so the injected repository must implement it.
 */
package au.com.velriria.app.recyclerviewobject.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import au.com.velriria.app.miscellaneous.APIParameterImpl
import au.com.velriria.app.newui.home.viewmodel.DownloadDeletable
import au.com.velriria.app.newui.home.viewmodel.DownloadSplunkEvents
import au.com.velriria.app.service.AuthenticateDeviceInterface
import au.com.velriria.library.app.task.server.AuthenticateDevice
import au.com.velriria.library.utility.type.Status
import au.com.velriria.library.video.download.repo.DownloadedRepoInterface
import au.com.velriria.library.video.download.repo.DownloadedRepository
import au.com.velriria.library.video.util.VisualOnManager
import au.com.velriria.network.model.DisableResponse
import au.com.velriria.network.model.EnableResponse
import au.com.velriria.network.repository.ConcurrencyCheck

class ChangePinFragmentViewModel(
    private val baseUrl : String,
    private val apiParameterImpl: APIParameterImpl,
    private val visualOnManager: VisualOnManager,
    private val downloadRepository: DownloadedRepository,
    val authenticateDevice: AuthenticateDevice
): ViewModel(), DownloadDeletable, AuthenticateDeviceInterface {
    fun reCheckConcurrencyForDownloadItems(drmID : String, deviceLabel: String, deviceOs: String, concurrencyRepository : ConcurrencyCheck) : LiveData<EnableResponse>? {
        val downloadItemsList = getAllDownloadedItemIdList(downloadRepository)
        // When nothing is downloaded, no request is made and null is returned, so callers must
        // check for null before observing.
        return if (downloadItemsList.isNotEmpty()) {
            // Ids go to the server as one comma-separated string, for example ["a", "b"] becomes
            // "a,b".
            val ids = downloadItemsList.joinToString(separator = ",")
            concurrencyRepository.bulkValidateConcurrency(
                ids,
                drmID,
                deviceLabel,
                deviceOs,
                "vod",
                null,
                baseUrl,
                apiParameterImpl.getCookie(),
                apiParameterImpl.getHttpCapabilities(),
                apiParameterImpl.getDeviceId()
            )
        } else
            null
    }

    fun deleteDownloadItems(drmID : String, deviceLabel: String, deviceOs: String) : LiveData<DisableResponse> {

        val deleteItems = getAllDownloadedItemsList(downloadRepository)

        if (!deleteItems.isNullOrEmpty()) {
            deleteItems.forEach {
                // Delete all files related to the item
                visualOnManager.deleteDownloadFromVOCache(it)
                // Items in the DOWNLOADED state log a Deleted event; items in any other state log
                // Canceled.
                generateDownloadEvent(
                    if (it.state == Status.DOWNLOADED) DownloadSplunkEvents.DownloadEventType.Deleted else DownloadSplunkEvents.DownloadEventType.Canceled,
                    it.itemID, it.itemName, -1, 0L
                )
            }
        }

        // The server release runs even when the local list was empty, and the id list is read
        // again after the local files are deleted.
        return releaseAndDeleteDownloads(
            getAllDownloadedItemIdList(downloadRepository),
            drmID,
            deviceLabel,
            deviceOs,
            baseUrl,
            apiParameterImpl.getCookie(),
            apiParameterImpl.getHttpCapabilities(),
            apiParameterImpl.getDeviceId()
        )
    }

    /**
     * Both release handlers pass the current download ids to the inherited handler of the same
     * name, along with the player manager.
     */
    fun releaseConcurrencyFailForDownload() {
        releaseConcurrencyFailForDownload(getAllDownloadedItemIdList(downloadRepository), downloadRepository as DownloadedRepoInterface, visualOnManager)
    }

    fun releaseConcurrencySuccessForDownload() {
        releaseConcurrencySuccessForDownload(getAllDownloadedItemIdList(downloadRepository), downloadRepository as DownloadedRepoInterface, visualOnManager)
    }
}
