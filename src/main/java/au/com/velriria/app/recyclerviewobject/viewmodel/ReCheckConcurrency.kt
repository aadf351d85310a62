/*
 * Re-validates concurrency for every stored download and wipes all of them when validation does
 * not succeed. reCheckConcurrencyForDownloadItems loads the downloads and sends their IDs to the
 * concurrency manager in one batch. Its callback routes any non-successful result into
 * removeDownloadItems. That method clears each item from the VisualOn cache, logs an event per
 * item, and then releases and deletes the batch through releaseAndDeleteDownloads. Both completion
 * paths finish by publishing a DELETED download event per ID on RefreshState's event publisher.
 */
package au.com.velriria.app.recyclerviewobject.viewmodel

import au.com.velriria.app.service.DownloadDeletable
import au.com.velriria.app.service.DownloadSplunkEvents
import au.com.velriria.library.app.common.ConcurrencyManagerKt
import au.com.velriria.library.app.notification.IMap
import au.com.velriria.library.app.type.TaskCallback
import au.com.velriria.library.utility.type.CurrentDownloadState
import au.com.velriria.library.utility.type.Status
import au.com.velriria.library.utility.uistate.Event
import au.com.velriria.library.utility.uistate.RefreshState
import au.com.velriria.library.video.download.repo.DownloadedItem
import au.com.velriria.library.video.download.repo.DownloadedRepository
import au.com.velriria.library.video.util.VisualOnManager

interface ReCheckConcurrency: DownloadDeletable {
    fun reCheckConcurrencyForDownloadItems(
        visualOnManager: VisualOnManager,
        repository: DownloadedRepository,
        concurrencyManager: ConcurrencyManagerKt,
        drmID: String,
        deviceLabel: String,
        deviceOs: String,
        enableUrl: String,
        disableUrl: String
    ) {
        // blockingGet holds the calling thread until the repository emits. A null or empty list
        // ends the method without any validation call.
        repository.getAllDownloads().blockingGet().let {
            if (it != null && it.isNotEmpty()) {
                val idList = ArrayList<String>()
                // map is used only for its side effect, so idList keeps the same order as the
                // downloads list.
                it.map { downloadedItem: DownloadedItem ->
                    idList.add(downloadedItem.itemID)
                }

                // The whole batch is validated under the first item's name and concurrency type.
                // For example, three downloads produce one call carrying three IDs and the first
                // item's name.
                concurrencyManager.validateConcurrency(
                    idList,
                    it[0].itemName,
                    it[0].concurrencyItemType,
                    null,
                    true,
                    object : IMap {
                        override fun onCallback(result: TaskCallback, map: Map<String, Long>) {
                            // Every result other than Successful removes all downloads in the
                            // batch, and the returned map is not read.
                            if (result != TaskCallback.Successful) {
                                // Delete All downloaded Items
                                removeDownloadItems(
                                    visualOnManager,
                                    repository,
                                    concurrencyManager,
                                    drmID,
                                    deviceLabel,
                                    deviceOs,
                                    enableUrl,
                                    disableUrl,
                                    idList,
                                    it
                                )
                            }
                        }

                    })
            }
        }
    }


    private fun removeDownloadItems(
        visualOnManager: VisualOnManager,
        repository: DownloadedRepository,
        concurrencyManager: ConcurrencyManagerKt,
        drmID: String,
        deviceLabel: String,
        deviceOs: String,
        enableUrl: String,
        disableUrl: String,
        idList: List<String>,
        it: List<DownloadedItem>
    ) {
            it.forEach { downloadedItem: DownloadedItem ->
                visualOnManager.deleteDownloadFromVOCache(downloadedItem)
                // A fully DOWNLOADED item is logged as Deleted, while one in any other state is
                // logged as Canceled.
                generateDownloadEvent(
                    if (downloadedItem.state == Status.DOWNLOADED) {
                        DownloadSplunkEvents.DownloadEventType.Deleted
                    } else {
                        DownloadSplunkEvents.DownloadEventType.Canceled
                    },
                    downloadedItem.itemID,
                    downloadedItem.itemName,
                    -1,
                    0
                )
            }

            // Receives two completion lambdas: the first deletes the rows outright, and the second
            // only marks them DELETED. Both send the same deleted signals, so listeners see an
            // identical outcome either way.
            releaseAndDeleteDownloads(
                repository,
                concurrencyManager,
                idList,
                drmID,
                deviceLabel,
                deviceOs,
                enableUrl,
                disableUrl,
                {
                    repository.deleteDownloads(idList)
                    sendDeletedSignals(idList)
                },
                {
                    // blockingAwait makes sure the DELETED state is stored before the signals go
                    // out.
                    repository.updateDownloadsState(
                        idList,
                        Status.DELETED
                    ).blockingAwait()
                    sendDeletedSignals(idList)
                }
            )

    }

    /**
     * Emits one DOWNLOAD event per ID with status DELETED, so each list entry can refresh
     * independently.
     */
    private fun sendDeletedSignals(itemIds: List<String>) {
        itemIds.forEach {
            RefreshState.instance.eventPublisher.onNext(
                Event.DOWNLOAD(
                    CurrentDownloadState(it, Status.DELETED, "")
                )
            )
        }
    }
}
