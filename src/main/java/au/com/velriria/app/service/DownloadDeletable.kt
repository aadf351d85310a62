/*
 * Default methods for removing downloaded videos: reading ids from the repository, releasing their
 * concurrency slots on the server, and then marking the items deleted or removing them. Repository
 * calls block on their reactive results, so the release callbacks do that work on a new thread.
 * Both callbacks end in sendDeletedSignals, which notifies the player only when at least one
 * stored item was found and publishes one DELETED event per id.
 */
package au.com.velriria.app.service

import androidx.lifecycle.LiveData

import au.com.velriria.library.utility.common.DeviceManager
import au.com.velriria.library.utility.type.CurrentDownloadState
import au.com.velriria.library.utility.type.Status
import au.com.velriria.library.utility.uistate.Event
import au.com.velriria.library.utility.uistate.RefreshState
import au.com.velriria.library.video.download.repo.DownloadedItem
import au.com.velriria.library.video.download.repo.DownloadedRepository
import au.com.velriria.library.video.util.VisualOnManager
import au.com.velriria.network.model.DisableResponse
import au.com.velriria.network.repository.ConcurrencyRepository

import kotlin.concurrent.thread

interface DownloadDeletable : DownloadSplunkEvents {
    /**
     * Returns an empty list when the repository yields null or no items; otherwise it returns the
     * item ids in repository order.
     */
    fun getAllDownloadedItemIdList(repository: DownloadedRepository): List<String> {
        val list = ArrayList<String>()
        getAllDownloadedItemsList(repository)?.let {
            if (it.isNotEmpty()) {
                it.forEach {
                    list.add(it.itemID)
                }
            }
        }
        return list

    }

    fun getAllDownloadedItemsList(repository: DownloadedRepository): List<DownloadedItem>? = repository.getAllDownloads().blockingGet()

    fun pendingDeleted(idList: List<String>, repository: DownloadedRepository) {
        // Tell repo the downloads are pending delete
        repository.updateDownloadsState(idList, Status.DELETED).blockingAwait()
    }

    fun releaseAndDeleteDownloads(deletedDownloads: List<String>, drmID: String, deviceLabel: String, deviceOs: String, baseUrl: String = au.com.velriria.app.BuildConfig.BASE_URL, cookie: String, capabilities: String, concurrencyRepository: ConcurrencyRepository = ConcurrencyRepository()): LiveData<DisableResponse> {
        // One id uses the single disable call; any other count uses the bulk call with the ids
        // comma-joined, so ["a","b"] is sent as "a,b" and an empty list is sent as an empty
        // string.
        return when (deletedDownloads.size) {
            1 -> concurrencyRepository.disableConcurrency(deletedDownloads[0], drmID, deviceLabel, deviceOs, "vod", baseUrl, cookie, capabilities, DeviceManager.getInstance().deviceId)
            else -> concurrencyRepository.bulkDisableConcurrency(deletedDownloads.joinToString(","), drmID, deviceLabel, deviceOs, "vod", baseUrl, cookie, capabilities, DeviceManager.getInstance().deviceId)
        }
    }

    fun releaseAndDeleteDownloads(repository: DownloadedRepository, concurrencyManager: au.com.velriria.library.app.common.ConcurrencyManagerKt, idList: List<String>, drmID: String, deviceLabel: String, deviceOs: String, enableUrl: String, disableUrl: String, onSuccess: Runnable, onFailure: Runnable) = concurrencyManager.releaseConcurrencyForBulkItems(drmID, deviceLabel, deviceOs, enableUrl, disableUrl, idList, "vod", onSuccess, onFailure)

    fun releaseConcurrencyFailForDownload(idList: List<String>, repository: DownloadedRepository, visualOnManager: VisualOnManager) {
        thread {
            // On failure the items are only marked DELETED and stay in the repository.
            pendingDeleted(idList, repository)
            // flatMap flattens each lookup, so an id with no stored item adds nothing and the list
            // is empty when none of the ids exist.
            val list = idList.flatMap {downloadId ->
                repository.getDownloadedItem(downloadId).blockingGet()
            }
            sendDeletedSignals(list.isNotEmpty(), idList, visualOnManager)
        }
    }

    fun releaseConcurrencySuccessForDownload(idList: List<String>, repository: DownloadedRepository, visualOnManager: VisualOnManager) {
        thread {
            val list = idList.flatMap {downloadId ->
                repository.getDownloadedItem(downloadId).blockingGet()
            }
            // The lookup runs before this delete, so the check passed below still reflects whether
            // any of the items existed.
            repository.deleteDownloads(idList)
            sendDeletedSignals(list.isNotEmpty(), idList, visualOnManager)
        }
    }

    fun sendDeletedSignals(shouldSendStateChange: Boolean, itemIds: List<String>, visualOnManager: VisualOnManager) {
        if(shouldSendStateChange) {
            visualOnManager.sendDownloadDeleteStateChange()
        }
        // Events go out for every id, including ids that had no stored item.
        itemIds.forEach { downloadId ->
            RefreshState.getInstance().eventPublisher.onNext(Event.DOWNLOAD(CurrentDownloadState(downloadId, Status.DELETED, "")))
        }
    }
}
