/*
 * Gives the manage-account screen bulk actions over every downloaded item. Each action reads the
 * full download list from the repository when it is called, not ahead of time. It then either
 * validates concurrency for all item IDs at once, or cleans and logs each item locally before
 * releasing them on the server. Server calls take the base URL plus the cookie, HTTP capabilities
 * and device ID from the API parameter object at call time. A separate method pushes a
 * hide-download-bar event through the refresh state publisher.
 */
package au.com.velriria.app.recyclerviewobject.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import au.com.velriria.app.miscellaneous.APIParameterImpl
import au.com.velriria.app.newui.ComposeFragmentLaunchState
import au.com.velriria.app.newui.SharedStateInterface
import au.com.velriria.app.newui.home.viewmodel.DownloadDeletable
import au.com.velriria.app.newui.home.viewmodel.DownloadSplunkEvents
import au.com.velriria.app.service.AuthenticateDeviceInterface
import au.com.velriria.library.app.task.server.AuthenticateDevice
import au.com.velriria.library.utility.type.Status
import au.com.velriria.library.utility.uistate.Event
import au.com.velriria.library.utility.uistate.RefreshState
import au.com.velriria.library.video.download.repo.DownloadedRepository
import au.com.velriria.library.video.util.VisualOnManager
import au.com.velriria.network.model.DisableResponse
import au.com.velriria.network.model.EnableResponse
import au.com.velriria.network.repository.ConcurrencyCheck

class ManageAccountFragmentViewModel(
    private val baseUrl: String,
    private val apiParameterImpl: APIParameterImpl,
    private val visualOnManager: VisualOnManager,
    private val downloadRepository: DownloadedRepository,
    val authenticateDevice: AuthenticateDevice,
    private val refreshState: RefreshState,
    private val sharedStateManager: SharedStateInterface,
) : ViewModel(), DownloadDeletable, AuthenticateDeviceInterface {

    /**
     * Forwards the given state to the shared state manager, always passing null as the second
     * argument.
     */
    fun updateSharedFragmentLaunchState(state: ComposeFragmentLaunchState) {
        sharedStateManager.updateSharedFragmentLaunchState(state, null)
    }

    /**
     * Joins every downloaded item ID with commas, so IDs a, b and c become "a,b,c", and validates
     * them in one bulk call with content type "vod". The answer arrives later through the returned
     * LiveData.
     */
    fun reCheckConcurrencyForDownloadItems(
        drmID: String,
        deviceLabel: String,
        deviceOs: String,
        concurrencyRepository: ConcurrencyCheck
    ): LiveData<EnableResponse> {
        return concurrencyRepository.bulkValidateConcurrency(
            getAllDownloadedItemIdList(downloadRepository).joinToString(","),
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
    }

    /**
     * Local cleanup and event logging run first, and the server release runs after them. The
     * server release reads the ID list from the repository again rather than reusing
     * downloadItems. The returned LiveData carries the server's response.
     */
    fun deleteDownloadItems(
        drmID: String,
        deviceLabel: String,
        deviceOs: String
    ): LiveData<DisableResponse> {

        //Clear items from local
        val downloadItems = getAllDownloadedItemsList(downloadRepository)
        // If the repository returns null, local cleanup and logging are skipped, but the server
        // release below still runs.
        downloadItems?.forEach {
            //Clean TD
            visualOnManager.deleteDownloadFromVOCache(it)

            //Log Download event
            generateDownloadEvent(
                if (it.state == Status.DOWNLOADED) {
                    // Only items whose state is DOWNLOADED are logged as deleted; an item in any
                    // other state is logged as canceled.
                    DownloadSplunkEvents.DownloadEventType.Deleted
                } else {
                    DownloadSplunkEvents.DownloadEventType.Canceled
                }, it.itemID, it.itemName, -1, 0L
            )
        }

        //Clear items from server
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
     * Hands the current ID list, the repository and the VisualOn manager to the shared helper for
     * the failed-concurrency case.
     */
    fun releaseConcurrencyFailForDownload() {
        releaseConcurrencyFailForDownload(
            getAllDownloadedItemIdList(downloadRepository),
            downloadRepository,
            visualOnManager
        )
    }

    /**
     * Same inputs as the failure path, but routed to the helper for the successful-concurrency
     * case.
     */
    fun releaseConcurrencySuccessForDownload() {
        releaseConcurrencySuccessForDownload(
            getAllDownloadedItemIdList(downloadRepository),
            downloadRepository,
            visualOnManager
        )
    }

    /**
     * Publishes HIDEDOWNLOADBAR with the given flag on the refresh state's event stream; this view
     * model does not subscribe to that stream itself.
     */
    fun sendHideDownloadBarEvent(hide: Boolean) {
        refreshState.eventPublisher.onNext(Event.HIDEDOWNLOADBAR(hide))
    }
}
