/*
 * Supplies default download-screen logic as an interface, so any implementer gets it without
 * holding state of its own. Flat download records are wrapped as leaves, then grouped by parent
 * ids into synthetic season and series nodes that carry their episodes as children. The same trees
 * drive the status, metadata, title and overlay-button helpers. Deletion and pausing go through
 * VisualOnManager and the download repository, using blocking Rx calls, and then publish download
 * events on RefreshState.
 */
package au.com.velriria.app.newui.home.viewmodel

import android.util.Log
import androidx.compose.runtime.MutableState
import au.com.velriria.app.R
import au.com.velriria.library.communication.type.ContentSubType
import au.com.velriria.library.communication.type.ContentType
import au.com.velriria.library.utility.bookmarkRepo.BookmarkRepository
import au.com.velriria.library.utility.manager.getBookmarkPercentWatched
import au.com.velriria.library.utility.type.CurrentDownloadState
import au.com.velriria.library.utility.type.Status
import au.com.velriria.library.utility.uistate.Event
import au.com.velriria.library.utility.uistate.RefreshState
import au.com.velriria.library.video.download.repo.DownloadedItem
import au.com.velriria.library.video.download.repo.DownloadedRepoInterface
import au.com.velriria.library.video.util.VisualOnManager

interface MyStuffDownloadInterface : DownloadDeletable {

    /**
     * Order matters here: the item leaves the UI list first, then active transfers for its leaf
     * ids are stopped before their records are fetched and deleted. After that the records are
     * marked DELETED, and the pause check runs last against the in-memory tree, whose leaf states
     * were captured before deletion.
     */
    fun deleteDownloadsPreprocess(
        item: DownloadedItemWithChildren, downloadDataList: MutableList<DownloadedItemWithChildren>,
        visualOnManager: VisualOnManager, downloadRepository: DownloadedRepoInterface
    ) {
        downloadDataList.remove(item)
        // For a series or season these are the episode ids only, never the container's own id.
        val downloadsToDelete = getDeleteDownloadsIdList(item)
        visualOnManager.stopInProgressDownloading(downloadsToDelete)
        // blockingGet holds the calling thread until the repository returns the matching records.
        val downloads = downloadRepository.getDownloadWithIds(downloadsToDelete).blockingGet()
        visualOnManager.deleteDownloads(downloads)
        downloads?.forEach {
            // A finished download is reported as Deleted, and one in any other state as Canceled.
            generateDownloadEvent(
                if (it.state == Status.DOWNLOADED)
                    DownloadSplunkEvents.DownloadEventType.Deleted else DownloadSplunkEvents.DownloadEventType.Canceled,
                it.itemID,
                it.itemName,
                -1,
                0L,
            )
        }
        downloadRepository.updateDownloadsState(downloadsToDelete, Status.DELETED)
            .blockingAwait()
        // Only one event is published, carrying the first id of the batch.
        RefreshState.instance.eventPublisher.onNext(
            Event.DOWNLOAD(
                CurrentDownloadState(downloadsToDelete[0], Status.DELETED, "")
            )
        )
        checkPausedState(item, downloadRepository)
    }

    /**
     * The range 0..size is inclusive, so size 3 adds four movie items with ids "0" to "3", all
     * READYFORDOWNLOAD.
     */
    fun generateDummyDownloadList(downloadList: MutableList<DownloadedItemWithChildren>, size: Int) {
        for (i in 0..size) {
            downloadList.add(
                DownloadedItemWithChildren(
                    DownloadedItem(
                        i.toString(), i.toString(), i.toString(), i.toString(), "movie $i", 0,
                        1234, Status.READYFORDOWNLOAD, "urs", 0, ContentType.Movies.value,
                        ContentSubType.Movie.value, 0, 0, "", "imageUrl", 0, 0, 0, 0, false,
                        "series $i", "0", "", "0", "vod", 0, ""
                    ), null
                )
            )
        }
    }

    /**
     * Collects only leaf ids. A series is walked through its seasons into its episodes, a season
     * yields its episodes, and any other subtype yields its own id.
     */
    fun getDeleteDownloadsIdList(item: DownloadedItemWithChildren): List<String> {
        val deletedDownloadsIdList = ArrayList<String>()
        when (item.downloadedItem.itemSubType) {
            ContentSubType.Series.value -> {
                item.children?.forEach { seasonItem ->
                    seasonItem.children?.forEach { episodeItem ->
                        deletedDownloadsIdList += episodeItem.downloadedItem.itemID
                    }
                }
            }
            ContentSubType.Season.value -> {
                item.children?.forEach { episodeItem ->
                    deletedDownloadsIdList += episodeItem.downloadedItem.itemID
                }
            }
            else -> deletedDownloadsIdList.add(item.downloadedItem.itemID)
        }
        return deletedDownloadsIdList
    }

    /**
     * A leaf maps its own state, and a DOWNLOADED or other unlisted state gives null. A series is
     * flattened across all its seasons before the episode rules apply, and any other node with
     * children is treated as a season.
     */
    fun getDownloadStatus(item: DownloadedItemWithChildren): String? {
        var status: String? = null
        val children = item.children
        if (children.isNullOrEmpty()) {
            status = when (item.downloadedItem.state) {
                Status.READYFORDOWNLOAD -> "Queued"
                Status.DOWNLOADING -> "Downloading"
                Status.PAUSED -> "Paused"
                Status.FAILED -> "Download Failed"
                else -> null
            }
        } else if (item.downloadedItem.itemSubType == ContentSubType.Series.value) {
            val allEpisodes = ArrayList<DownloadedItemWithChildren>()
            children.forEach { seasonItem ->
                seasonItem.children?.let {
                    allEpisodes += it
                }
            }
            status = getSeasonDownloadStatusString(allEpisodes)
        } else {
            status = getSeasonDownloadStatusString(children)
        }
        return status
    }

    /**
     * The checks run in priority order: any downloading episode wins, then paused, then queued,
     * and otherwise the result is null.
     */
    private fun getSeasonDownloadStatusString(episodeList: List<DownloadedItemWithChildren>): String? {
        var status: String? = null
        when {
            episodeList.any { it.downloadedItem.state == Status.DOWNLOADING } -> {
                // The count includes every episode not yet DOWNLOADED. For example, five episodes
                // with two downloaded, one downloading and two queued give "Downloading 1 of 3".
                status = "Downloading 1 of " + episodeList.filter { it.downloadedItem.state != Status.DOWNLOADED }.size
            }
            episodeList.any { it.downloadedItem.state == Status.PAUSED } -> {
                status = "Paused"
            }
            episodeList.any { it.downloadedItem.state == Status.READYFORDOWNLOAD } -> {
                status = "Queued"
            }
        }
        return status
    }

    fun getLocalUrl(id: String, downloadRepository: DownloadedRepoInterface): String {
        val downloads = downloadRepository.getDownloadedItem(id).blockingGet()
        // Returns an empty string when no record matches, and otherwise the first record's
        // localURL.
        return if (downloads.isEmpty()) "" else downloads[0].localURL
    }

    /**
     * Size is treated as MB and switches to GB at 1024. For example, 1536 gives "1.50 GB" and 900
     * gives "900 MB".
     */
    fun getMetadata(item: DownloadedItemWithChildren): String {
        var metadata = ""
        val itemSize = when {
            item.downloadedItem.size >= 1024 -> {
                "${String.format("%.2f", item.downloadedItem.size / 1024f)} GB"
            }
            else -> {
                "${item.downloadedItem.size} MB"
            }
        }
        when (item.downloadedItem.itemSubType) {
            ContentSubType.Series.value -> {
                metadata =
                    if (item.children?.size == 1) "1 Season | $itemSize" else "${item.children?.size} Seasons | $itemSize"
            }
            ContentSubType.Season.value -> {
                metadata =
                    if (item.children?.size == 1) "1 Episode | $itemSize" else "${item.children?.size} Episodes | $itemSize"
            }
            else -> {
                // Duration is read as seconds. 5400 gives hours 1 and a remainder of 1800/60, so
                // "1h 30min". 2700 gives hours 0, so "45min".
                val hours = item.downloadedItem.duration/3600
                metadata = if(hours == 0L) {
                    "${item.downloadedItem.duration/60}min | $itemSize"
                } else {
                    "${hours}h ${item.downloadedItem.duration.rem(3600)/60}min | $itemSize"
                }
            }
        }
        return metadata
    }

    /**
     * The main button takes the primary action for the state. The secondary one returns null where
     * no second action is offered, namely for queued items and for unlisted states.
     */
    fun getOverlayButtonsRes(state: Status, isMainButton: Boolean = true): Int? {
        return when (state) {
            Status.DOWNLOADING -> {
                if (isMainButton) R.string.label_pause_download else R.string.label_delete_download
            }
            Status.READYFORDOWNLOAD -> {
                if (isMainButton) R.string.label_cancel_download else null
            }
            Status.PAUSED -> {
                if (isMainButton) R.string.label_resume_download else R.string.label_cancel_download
            }
            Status.DOWNLOADED -> {
                if (isMainButton) R.string.label_play else R.string.label_delete_download
            }
            else -> {
                if (isMainButton) R.string.label_delete_download else null
            }
        }
    }

    fun getOverlayPopupSubTitle(itemWithChildren: DownloadedItemWithChildren): String? {
        var subTitle = with(itemWithChildren.downloadedItem) {
            // episodeNumber is a string, so it is parsed, and a value above zero adds the "S2 E3 -
            // " style prefix.
            if (episodeNumber.toFloat() > 0) {
                "S$seasonNumber E$episodeNumber - $itemName"
            } else itemName
        }
        // Only finished downloads get the metadata line and synopsis, each preceded by a blank
        // line.
        if (itemWithChildren.downloadedItem.state == Status.DOWNLOADED) {
            subTitle = subTitle.plus("\n\n${getMetadata(itemWithChildren)}").plus("\n\n${itemWithChildren.downloadedItem.synopsis}")
        }
        return if (subTitle.isEmpty()) null else subTitle
    }

    fun getPercentWatched(id: String, bookmarkRepository: BookmarkRepository): Double {
        return getBookmarkPercentWatched(id, bookmarkRepository)
    }

    /**
     * Episodes read like "S2 E5 Name", and any other subtype shows its bare name.
     */
    fun getPlayTitle(item: DownloadedItem): String {
        return if (item.itemSubType == ContentSubType.Episode.value) {
            "S${item.seasonNumber} E${item.episodeNumber} ${item.itemName}"
        } else {
            item.itemName
        }
    }

    /**
     * Series and season nodes show seriesName. For episodes the episode number comes first, as in
     * "5. Name".
     */
    fun getTitle(item: DownloadedItemWithChildren): String {
        return when (item.downloadedItem.itemSubType) {
            ContentSubType.Series.value, ContentSubType.Season.value -> {
                item.downloadedItem.seriesName
            }
            ContentSubType.Episode.value -> {
                item.downloadedItem.episodeNumber + ". " + item.downloadedItem.itemName
            }
            else -> item.downloadedItem.itemName
        }
    }

    fun isDownloadPaused(downloadRepository: DownloadedRepoInterface): Boolean {
        return downloadRepository.getDownloadsForState(Status.PAUSED).isNotEmpty()
    }

    /**
     * Movies go straight into the result. Episodes are grouped into seasons, and the seasons are
     * then grouped into series. Items whose subtype is neither Movie nor Episode are not carried
     * into the result.
     */
    fun loadDownloadDataAndFormSeries(apiState: MutableState<ApiState>, getDownloadData: () -> List<DownloadedItem>, stillInSameTab: () -> Boolean = { true }): List<DownloadedItemWithChildren> {
        apiState.value = ApiState.INPROGRESS
        val formedDownloadedItemsList = mutableListOf<DownloadedItemWithChildren>()
        var finalDownloadedItems = mutableListOf<DownloadedItemWithChildren>()
        try {
            var rawDownloadedItemsList = formDownloadedItemWithChildrenList(getDownloadData()).toMutableList()

            formedDownloadedItemsList.addAll(rawDownloadedItemsList.filter { it.downloadedItem.itemSubType == ContentSubType.Movie.value })
            var finalFormedList = mutableListOf<DownloadedItemWithChildren>()
            rawDownloadedItemsList = rawDownloadedItemsList.filter { it.downloadedItem.itemSubType == ContentSubType.Episode.value }.toMutableList()

            var rawList = rawDownloadedItemsList
            // Each pass groups every item sharing rawList[0]'s parentID and returns the rest, so
            // at least one item is removed per pass.
            while (rawList.isNotEmpty()) {
                rawList = formSeasonAndSeries(
                    rawList, rawList[0].downloadedItem.parentID,
                    finalFormedList
                )
            }
            // This pass keys on the first season's rootParentID, while formSeasonAndSeries matches
            // it against each season's parentID.
            while (finalFormedList.isNotEmpty()) {
                finalFormedList = formSeasonAndSeries(
                    finalFormedList, finalFormedList[0].downloadedItem.rootParentID,
                    formedDownloadedItemsList
                )
            }
            // Sorted ascending by updatedAt, which for grouped nodes is the latest value among
            // their children.
            finalDownloadedItems = formedDownloadedItemsList.sortedBy { it.downloadedItem.updatedAt }.toMutableList()
            // ApiState is only written while stillInSameTab reports true, so a result arriving
            // after a tab change leaves the state untouched.
            if (stillInSameTab.invoke())
                apiState.value = ApiState.SUCCEEDED
        } catch (ex: Exception) {
            Log.e("yrs", ex.toString())
            if (stillInSameTab.invoke())
                apiState.value = ApiState.FAILED
        }
        return finalDownloadedItems
    }

    /**
     * A pause request, or a resume while the downloader is active, goes to pauseDownloader. A
     * resume while idle restarts this item with its url and selectedIndex.
     */
    fun pauseDownloader(shouldPause: Boolean, visualOnManager: VisualOnManager, downloadedItem: DownloadedItem) {
        if (shouldPause || visualOnManager.isDownloading){
            visualOnManager.pauseDownloader(shouldPause)
        } else {
            // re-initialize download
            visualOnManager.downloadHlsContent(downloadedItem.itemID, downloadedItem.url, downloadedItem.selectedIndex)
        }
    }

    /**
     * The event is published from the subscription callback, so only once the repository has
     * emitted. The method itself returns without waiting for the update.
     */
    fun updateDownload(id: String, status: Status, progress: Int, downloadRepository: DownloadedRepoInterface) {
        downloadRepository.updateDownloadState(id, status, progress).subscribe {
            RefreshState.instance.eventPublisher.onNext(
                Event.DOWNLOAD(
                    CurrentDownloadState(id, status, "")
                )
            )
        }
    }

    private fun filterSingleEpisodeOrSeason(from: MutableList<DownloadedItemWithChildren>, finalFormedList: MutableList<DownloadedItemWithChildren>): MutableList<DownloadedItemWithChildren> {
        //Moves items whose root parent occurs only once in the list into finalFormedList
        var uniqueIds = hashSetOf<String>()
        // Keeps the first item seen for each rootParentID, so each root is counted once below.
        var uniqueItems = arrayListOf<DownloadedItemWithChildren>()
        from.forEach {
            if (uniqueIds.add(it.downloadedItem.rootParentID))
                uniqueItems.add(it)
        }
        uniqueItems.forEach {
            val similarList = from.filter { item -> item.downloadedItem.rootParentID == it.downloadedItem.rootParentID }
            // A root shared by several items stays in from. The returned list is the same mutated
            // instance that was passed in.
            if (similarList.size == 1) {
                finalFormedList.addAll(similarList)
                from.remove(similarList[0])
            }
        }
        return from
    }

    /**
     * Wraps each record as a childless leaf, keeping input order.
     */
    fun formDownloadedItemWithChildrenList(list: List<DownloadedItem>): List<DownloadedItemWithChildren> {
        val formList = arrayListOf<DownloadedItemWithChildren>()
        list.map {
            formList.add(DownloadedItemWithChildren(it, null))
        }
        return formList
    }

    /**
     * parentId must match at least one item in from, because groupedList[0] supplies most fields
     * of the synthetic node. Grouped episodes produce a Season node, and anything else produces a
     * Series node.
     */
    fun formSeasonAndSeries(from: List<DownloadedItemWithChildren>, parentId: String, formedList: MutableList<DownloadedItemWithChildren>): MutableList<DownloadedItemWithChildren> {
        var groupedList = from.filter { it.downloadedItem.parentID == parentId }.toMutableList()
        val itemSubType = if (groupedList[0].downloadedItem.itemSubType == ContentSubType.Episode.value) ContentSubType.Season else ContentSubType.Series
        val children = arrayListOf<DownloadedItemWithChildren>()
        var childSize = 0
        var downloadedAt = groupedList[0].downloadedItem.downloadedAt
        var updatedAt = groupedList[0].downloadedItem.updatedAt
        groupedList.forEach {
            // Sizes are summed and both timestamps take the maximum. For example, children of 300
            // and 500 with updatedAt values of 10 and 40 give size 800 and updatedAt 40.
            childSize += it.downloadedItem.size
            children.add(it)
            downloadedAt = downloadedAt.coerceAtLeast(it.downloadedItem.downloadedAt)
            updatedAt = updatedAt.coerceAtLeast(it.downloadedItem.updatedAt)
        }
        val item = DownloadedItem(
            groupedList[0].downloadedItem.parentID, groupedList[0].downloadedItem.baseItemId,
            groupedList[0].downloadedItem.rootParentID, groupedList[0].downloadedItem.rootParentID, groupedList[0].downloadedItem.seriesName,
            0, childSize, groupedList[0].downloadedItem.state, groupedList[0].downloadedItem.url, progress = 0,
            groupedList[0].downloadedItem.itemType, itemSubType.value, groupedList[0].downloadedItem.expiresAt, downloadedAt, "", groupedList[0].downloadedItem.imageURL,
            flags = 0, downloadDuration = 0, groupedList[0].downloadedItem.rating, updatedAt, isFirstFreeItem = false,
            groupedList[0].downloadedItem.seriesName, seasonNumber = if (groupedList[0].downloadedItem.itemSubType == ContentSubType.Episode.value) groupedList[0].downloadedItem.seasonNumber else ("0"),
            episodeName = "", "0", groupedList[0].downloadedItem.concurrencyItemType,
            selectedIndex = 0, groupedList[0].downloadedItem.synopsis
        )
        val finalList = DownloadedItemWithChildren(item, children)
        formedList.add(finalList)
        // Returns a new list of the items not grouped here, leaving from itself unchanged.
        return from.filter { it.downloadedItem.parentID != parentId }.toMutableList()
    }

    /**
     * Recurses down to leaves, so a series counts as paused if any episode in any of its seasons
     * is paused.
     */
    private fun hasPausedLeaf(item: DownloadedItemWithChildren): Boolean {
        val children = item.children
        return if (children.isNullOrEmpty()) item.downloadedItem.state == Status.PAUSED
        else children.any { hasPausedLeaf(it) }
    }

    /**
     * Runs only when the deleted tree held a paused leaf. It then marks one other download PAUSED,
     * preferring the first DOWNLOADING record and otherwise the first READYFORDOWNLOAD one.
     */
    private fun checkPausedState(item: DownloadedItemWithChildren, downloadRepository: DownloadedRepoInterface) {
        if (hasPausedLeaf(item)) {
            val downloadingList = downloadRepository.getDownloadsForState(Status.DOWNLOADING)
            if (downloadingList.isNotEmpty()) {
                // The record is changed in memory, and updateDownload persists the same state and
                // publishes the event.
                downloadingList.first().state = Status.PAUSED
                //update downloader with currently downloading item
                updateDownload(downloadingList.first().itemID, Status.PAUSED, 0, downloadRepository)
            } else {
                //nothing downloading, update first readyForDownload item in list
                val downloadList = downloadRepository.getDownloadsForState(Status.READYFORDOWNLOAD)
                if (downloadList.isNotEmpty()) {
                    downloadList.first().state = Status.PAUSED
                    updateDownload(downloadList.first().itemID, Status.PAUSED, 0, downloadRepository)
                }
            }
        }
    }

}
