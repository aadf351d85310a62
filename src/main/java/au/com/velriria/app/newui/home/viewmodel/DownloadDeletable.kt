/*
 * Releases and removes downloaded items. Item ids are read from the download repository, the
 * concurrency service is asked to disable each id (one call for a single id, one bulk call
 * otherwise), and the matching success or failure handler then updates the repository and sends
 * notifications. On success the records are deleted. On failure they are only marked DELETED. Both
 * handlers finish by signalling the VisualOnManager and publishing one DELETED event per id.
 */
package au.com.velriria.app.newui.home.viewmodel

import androidx.lifecycle.LiveData
import au.com.velriria.library.utility.type.CurrentDownloadState
import au.com.velriria.library.utility.type.Status
import au.com.velriria.library.utility.uistate.Event
import au.com.velriria.library.utility.uistate.RefreshState
import au.com.velriria.library.video.download.repo.DownloadedItem
import au.com.velriria.library.video.download.repo.DownloadedRepoInterface
import au.com.velriria.library.video.download.repo.DownloadedRepository
import au.com.velriria.library.video.util.VisualOnManager
import au.com.velriria.network.model.DisableResponse
import au.com.velriria.network.repository.ConcurrencyRepository
import kotlin.concurrent.thread

interface DownloadDeletable: DownloadSplunkEvents {


    /**
     * A null or empty list from the repository gives an empty id list; map is used only to fill
     * the list.
     */
    fun getAllDownloadedItemIdList(repository: DownloadedRepository): List<String> = getAllDownloadedItemsList(repository).run {
        val list = mutableListOf<String>()
            if (!isNullOrEmpty()) {
                map { list.add(it.itemID) }
            }
            list
        }

    /**
     * blockingGet holds the calling thread until the repository query finishes.
     */
    fun getAllDownloadedItemsList(repository: DownloadedRepository) : List<DownloadedItem>? = repository.getAllDownloads().blockingGet()
    fun pendingDeleted(idList: List<String>, repository: DownloadedRepoInterface) {
        // blockingAwait holds the calling thread until the status update is written.
        repository.updateDownloadsState(idList, Status.DELETED).blockingAwait()
    }
    fun releaseAndDeleteDownloads(
        deletedDownloads: List<String>,
        drmID: String,
        deviceLabel: String,
        deviceOs: String,
        baseUrl: String,
        cookie: String,
        capabilities: String,
        deviceId: String,
        concurrencyRepository: ConcurrencyRepository = ConcurrencyRepository()
    ): LiveData<DisableResponse> {
        // Exactly one id uses the single-item call, and every other size goes to the bulk call.
        // For example, ["a","b"] is sent as "a,b", and an empty list is sent as an empty string.
        return when (deletedDownloads.size) {
            1 -> concurrencyRepository.disableConcurrency(
                deletedDownloads[0],
                drmID,
                deviceLabel,
                deviceOs,
                "vod",
                baseUrl,
                cookie,
                capabilities,
                deviceId
            )
            else -> {
                val ids = deletedDownloads.joinToString(",")
                concurrencyRepository.bulkDisableConcurrency(
                    ids,
                    drmID, deviceLabel, deviceOs, "vod", baseUrl, cookie, capabilities, deviceId
                )
            }
        }
    }

    fun releaseConcurrencyFailForDownload(
        idList: List<String>,
        repository: DownloadedRepoInterface,
        visualOnManager: VisualOnManager
    ) {
        // The blocking repository calls run on a new thread. Records stay stored but marked
        // DELETED, and the state change is sent only if the lookup still finds at least one item.
        thread {
            pendingDeleted(idList, repository)
            sendDeletedSignals(
                idList.map {
                    repository.getDownloadedItem(it).blockingGet()
                }.flatten().isNotEmpty(),
                idList,
                visualOnManager)
        }
    }

    fun releaseConcurrencySuccessForDownload(idList: List<String>,
                                      repository: DownloadedRepoInterface,
                                      visualOnManager: VisualOnManager) {
        thread {
            // Look up the items before they are removed from the repository
            val items = idList.map {
                repository.getDownloadedItem(it).blockingGet()
            }.flatten()
            repository.deleteDownloads(idList)
            // Whether any item was found before deletion decides if the manager gets the state
            // change.
            sendDeletedSignals(
                items.isNotEmpty(),
                idList,
                visualOnManager)
        }
    }

    /**
     * The manager is told at most once, but an event is published for every id, found or not, with
     * an empty message.
     */
    fun sendDeletedSignals(shouldSendStateChange: Boolean, itemIds: List<String>, visualOnManager: VisualOnManager) {
        if(shouldSendStateChange) {
            visualOnManager.sendDownloadDeleteStateChange()

        }

        itemIds.forEach {
            RefreshState.instance.eventPublisher.onNext(
                Event.DOWNLOAD(CurrentDownloadState(
                    it,
                    Status.DELETED,
                    ""))
            )
        }
    }

}
