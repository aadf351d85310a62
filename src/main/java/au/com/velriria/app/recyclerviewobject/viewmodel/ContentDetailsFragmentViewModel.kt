/*
 * Backs a content details screen. It queues titles for offline download, reads their stored
 * download state, calls the entitlement activation and concurrency services, and exposes bookmark,
 * logout and download-progress streams. The download path runs from retrieveVideoAssets (which
 * parses the HLS manifest into quality choices) to getDefaultQualityIndex and then to
 * saveDownloadedItem or saveDownloads. Those two convert titles to DownloadedItem rows, insert
 * them, start the downloader only when nothing else is downloading, and publish a READYFORDOWNLOAD
 * event. Most repository reads use blockingGet and block the calling thread. Rx subscriptions live
 * in one CompositeDisposable that is disposed in onCleared.
 */
package au.com.velriria.app.recyclerviewobject.viewmodel

import android.os.Bundle

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import au.com.eldatra.m3u8parser.m3u8Parsable
import au.com.velriria.app.activity.player.Season
import au.com.velriria.app.newui.ComposeFragmentLaunchState
import au.com.velriria.app.newui.SharedStateInterface
import au.com.velriria.app.newui.home.viewmodel.DownloadDeletable
import au.com.velriria.app.newui.home.viewmodel.DownloadSplunkEvents
import au.com.velriria.app.newui.home.viewmodel.HideBottomSheetEvent
import au.com.velriria.app.service.LatestBookmark
import au.com.velriria.library.app.common.DownloadQualityManager
import au.com.velriria.library.app.common.EntitlementManager
import au.com.velriria.library.app.common.PlaybackSource
import au.com.velriria.library.app.common.StateManager
import au.com.velriria.library.app.type.TitleFlag
import au.com.velriria.library.app.wrapper.entity.VisualTitleData
import au.com.velriria.library.app.wrapper.entity.VisualTitleDetailsData
import au.com.velriria.library.communication.type.ContentSubType
import au.com.velriria.library.utility.SubscriptionManager
import au.com.velriria.library.utility.bookmarkRepo.BookmarkRepository
import au.com.velriria.library.utility.common.DeviceManager
import au.com.velriria.library.utility.common.ObjectTool
import au.com.velriria.library.utility.type.CurrentDownloadProgress
import au.com.velriria.library.utility.type.CurrentDownloadState
import au.com.velriria.library.utility.type.Status
import au.com.velriria.library.utility.uistate.Event
import au.com.velriria.library.utility.uistate.RefreshState
import au.com.velriria.library.utility.uistate.UIRefreshable
import au.com.velriria.library.video.download.helper.DownloadUtils
import au.com.velriria.library.video.download.helper.getHLSPath
import au.com.velriria.library.video.download.repo.DownloadedItem
import au.com.velriria.library.video.download.repo.DownloadedRepository
import au.com.velriria.library.video.entity.SingleChoiceItemEntity
import au.com.velriria.library.video.util.VisualOnManager
import au.com.velriria.network.model.ActivateResponse
import au.com.velriria.network.model.BulkActivateResponse
import au.com.velriria.network.model.DisableResponse
import au.com.velriria.network.model.EnableResponse
import au.com.velriria.network.repository.ActivateRepository
import au.com.velriria.network.repository.ConcurrencyCheck

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

import kotlinx.coroutines.Dispatchers

/**
 * baseUrl, capabilities and deviceId are passed unchanged to every activation and concurrency
 * request. Many one-line methods below forward to the same-named interface helper, adding the
 * matching injected dependency.
 */
class ContentDetailsFragmentViewModel(
    private val baseUrl: String,
    private val capabilities: String,
    private val deviceId: String,
    private val entitlementManager: EntitlementManager,
    internal val internetServiceProvider: PlaybackSource,
    private val visualOnManager: VisualOnManager,
    private val repository: DownloadedRepository,
    private val m3u8Parser: m3u8Parsable,
    val refreshState: UIRefreshable,
    private val bookmarkRepository: BookmarkRepository,
    private val activateRepository: ActivateRepository,
    private val concurrencyRepository: ConcurrencyCheck,
    private val sharedStateManager: SharedStateInterface,
    private val stateManager: StateManager,
    private val deviceManager: DeviceManager,
    private val subscriptionManager: SubscriptionManager
) : ViewModel(), DownloadDeletable, LatestBookmark, HideBottomSheetEvent, AccountStatus,
    PlayContentInterface, ContentSubscriptionInterface {

    /**
     * Holds the insert subscriptions and the logout subscriptions so that onCleared can dispose
     * them together. After that, their callbacks no longer run.
     */
    private val compositeDisposable: CompositeDisposable = CompositeDisposable()
    /**
     * Starts false and is only ever set to true by observeLogoutEvent; nothing resets it.
     */
    private val alreadyLogout = MutableLiveData(false)

    fun updateSharedFragmentLaunchState(
        updateState: ComposeFragmentLaunchState,
        parameter: Bundle?
    ) {
        sharedStateManager.updateSharedFragmentLaunchState(updateState, parameter)
    }

    /**
     * True only when the shared launch state is ShowContentDetailFragment; any other state,
     * including one set by another screen, gives false.
     */
    fun launchedBySharedState(): Boolean {
        return sharedStateManager.getSharedLaunchState() == ComposeFragmentLaunchState.ShowContentDetailFragment
    }

    /**
     * Expiry comes from the injected entitlement manager's entitlement for the titleId. The
     * free-trial flag is read from data.flags. Used by saveDownloadedItem and getDownloadItemList;
     * saveDownloads repeats the same conversion inline.
     */
    private fun convertToDownloadedItem(
        data: VisualTitleDetailsData,
        downloadImageUrl: String,
        parentId: String,
        rootParentId: String,
        seasonTitle: String,
        selectedIndex: Int,
        size: Int
    ): DownloadedItem {
        val entitlement = entitlementManager.getEntitlement(data.titleId)
        val expiryDate = entitlementManager.getExpiryDate(entitlement)
        return DownloadUtils.convertToDownloadedItems(
            data.titleDetails, parentId, rootParentId,
            expiryDate, internetServiceProvider.getVODCDN(),
            "", downloadImageUrl,
            TitleFlag.hasFlag(TitleFlag.FreeTrial, data.flags), seasonTitle,
            selectedIndex, size
        )
    }

    fun sendPurchaseSuccessEvent(id: String) {
        // Goes through the global RefreshState publisher, so every subscriber to it sees the
        // purchase, not just this screen.
        RefreshState.getInstance().eventPublisher.onNext(Event.PURCHASESUCCESS(id))
    }

    fun isSubscribed(data: VisualTitleData): Boolean {
        return isSubscribed(data, subscriptionManager)
    }

    fun saveDownloadedItem(
        downloadData: VisualTitleDetailsData,
        downloadImageUrl: String,
        parentId: String,
        rootParentId: String,
        seasonTitle: String,
        selectedIndex: Int,
        size: Int
    ) {
        val downloadedItem =
            convertToDownloadedItem(
                downloadData,
                downloadImageUrl,
                parentId,
                rootParentId,
                seasonTitle,
                selectedIndex,
                size
            )
        // The steps below run only after the insert completes. The error handler is empty, so a
        // failed insert starts no download and publishes no event.
        compositeDisposable.add(repository.insert(downloadedItem).subscribe({
            // Only one download runs at a time. If the downloader or any stored DOWNLOADING row is
            // active, the new row stays queued.
            if (!isDownloadInProgress()) {
                visualOnManager.downloadHlsContent(
                    downloadedItem.itemID,
                    downloadedItem.url,
                    selectedIndex
                )
            }

            // Published whether or not the downloader was started above.
            RefreshState.getInstance().eventPublisher.onNext(
                Event.DOWNLOAD(
                    CurrentDownloadState(
                        downloadedItem.itemID,
                        Status.READYFORDOWNLOAD,
                        ""
                    )
                )
            )

            generateDownloadEvent(
                DownloadSplunkEvents.DownloadEventType.ReadyForDownload, downloadedItem.itemID,
                downloadedItem.itemName, downloadedItem.selectedIndex, 0
            )

        }, {}))
    }

    fun saveDownloads(
        dataList: List<VisualTitleDetailsData>,
        downloadImageUrl: String,
        parentId: String,
        rootParentId: String,
        seasonTitle: String,
        selectedIndex: Int,
        size: Int
    ) {
        // Blocks to fetch the IDs in this season that are already DOWNLOADED, so they are not
        // queued again.
        val downloadedItemIds =
            repository.getDownloadedItemIDsInSeason(parentId, listOf(Status.DOWNLOADED))
                .blockingGet()

        // Drops titles with a null titleId and titles already downloaded. For example, ids [a, b,
        // c] with b downloaded leaves [a, c].
        val collectDataList = dataList.filter {
            val id = it.titleId
            id != null && !downloadedItemIds.contains(id)
        }

        val downloadedItems =
            collectDataList.map {
                val entitlement = entitlementManager.getEntitlement(it.titleId)
                val expiryDate = entitlementManager.getExpiryDate(entitlement)
                DownloadUtils.convertToDownloadedItems(
                    it.titleDetails, parentId, rootParentId,
                    expiryDate, internetServiceProvider.getVODCDN(),
                    "", downloadImageUrl,
                    TitleFlag.hasFlag(TitleFlag.FreeTrial, it.flags), seasonTitle,
                    selectedIndex, size
                )
            }
        // If filtering leaves nothing, nothing is inserted and no event is sent.
        if (downloadedItems.isNotEmpty()) {
            compositeDisposable.add(
                repository.insertAllDownloadItems(downloadedItems).subscribe({

                    if (!isDownloadInProgress()) {
                        // Starts the lowest episodeNumber. For episodes 3, 1, 2, episode 1 starts
                        // first.
                        val firstEpisode =
                            downloadedItems.sortedBy { item -> item.episodeNumber }.first()
                        visualOnManager
                            .downloadHlsContent(
                                firstEpisode.itemID,
                                firstEpisode.url,
                                selectedIndex
                            )
                    }

                    // Only one state event is sent, for downloadedItems[0]. That is list order,
                    // which need not be the episode started above.
                    RefreshState.getInstance().eventPublisher.onNext(
                        Event.DOWNLOAD(
                            CurrentDownloadState(
                                downloadedItems[0].itemID, Status.READYFORDOWNLOAD, ""
                            )
                        )
                    )

                    // Unlike the state event, one analytics event goes out per queued item.
                    downloadedItems.forEach {
                        generateDownloadEvent(
                            DownloadSplunkEvents.DownloadEventType.ReadyForDownload,
                            it.itemID, it.itemName, it.selectedIndex, 0
                        )
                    }
                }, {})
            )
        }
    }

    fun retrieveVideoAssets(
        data: List<VisualTitleDetailsData>,
        success: (DownloadQualityInfo) -> Unit,
        failure: () -> Unit
    ) {
        // Reads data[0], so an empty list throws. The quality options come only from the first
        // title's manifest.
        val url = ObjectTool.getCompleteUrl(
            internetServiceProvider.getVODCDN(),
            data[0].titleDetails.getHLSPath()
        )
        val list = m3u8Parser.parsem3u8(url, Dispatchers.IO)

        // A null parse result calls only failure; success is never called in that case.
        if (list == null) {
            failure()
        } else {
            val downloadQualityInfo = DownloadQualityInfo(
                data.map {
                    it.titleId
                },
                DownloadUtils.convertAssetsToDownloadValue(list, data[0].duration.toLong()),
                data
            )
            success(downloadQualityInfo)
        }
    }

    fun getDefaultQualityIndex(
        downloadQualityInfo: DownloadQualityInfo,
        defaultQuality: DownloadQualityManager.DownloadQuality
    ): Int {
        // Returns the index of the first option whose label contains the quality name, or -1 when
        // none matches. With labels "Low" and "High" and default "High", it returns the High
        // option's index.
        downloadQualityInfo.choiceOptions.forEach {
            if (it.label.contains(defaultQuality.getName())) {
                return it.index
            }
        }
        return -1
    }

    fun hasNewRentedItem(itemId: String): Boolean {
        // Uses the EntitlementManager singleton rather than the injected entitlementManager.
        val entitlement =
            EntitlementManager.getInstance().getEntitlement(itemId)

        // Requires an entitlement that exists, has not been activated (activated <= 0) and has a
        // positive duration.
        return entitlement != null && entitlement.activated <= 0 && entitlement.duration > 0
    }

    fun activateItem(cookie: String, id: String): MutableLiveData<ActivateResponse> {
        return activateRepository.activateEntitlement(
            baseUrl,
            cookie, capabilities, deviceId, id
        )
    }

    fun bulkActivateItems(cookie: String, idList: List<String>): MutableLiveData<BulkActivateResponse> {
        // The ids are sent as one comma-joined string: ["a", "b"] becomes "a,b".
        return activateRepository.bulkActivateEntitlement(
            baseUrl,
            cookie, capabilities, deviceId, idList.joinToString(",")
        )
    }

    fun getActivateIdList(dataList: List<VisualTitleDetailsData>): List<String> {
        val collectList = mutableListOf<String>()
        dataList.forEach {
            val entitlement = entitlementManager.getEntitlement(it.titleId)
            // Titles with no entitlement are left out; only existing, unactivated entitlements are
            // collected.
            if (entitlement != null && entitlement.activated <= 0) {
                collectList.add(it.titleId)
            }
        }
        return collectList
    }

    fun getDownloadItemList(
        dataList: List<VisualTitleDetailsData>,
        parentId: String,
        rootParentId: String,
        imageUrl: String,
        seasonName: String
    ): List<DownloadedItem> {
        // Builds items with selectedIndex 0 and size 0 and does not save them.
        return dataList.map {
            val downloadItem = convertToDownloadedItem(
                it, imageUrl,
                parentId, rootParentId, seasonName,
                0, 0
            )

            // This second expiry is looked up by itemID on the singleton, separately from the
            // titleId-based expiry set during conversion.
            val bulkExpiryDate = EntitlementManager.getInstance()
                .getExpiryDate(downloadItem.itemID)

            // Keeps the earlier of the two expiries. For example, 100 versus 80 gives 80.
            if (bulkExpiryDate < downloadItem.expiresAt) {
                downloadItem.expiresAt = bulkExpiryDate
            }
            downloadItem
        }
    }

    fun getDownloadSize(entity: SingleChoiceItemEntity): Int {
        // Divides by 1,048,576 and truncates, so 157,286,400 gives 150 and any value under
        // 1,048,576 gives 0.
        return (entity.hlsAsset.size.div(1024 * 1024)).toInt()
    }

    fun enableItems(
        downloadItemList: List<DownloadedItem>,
        verimatrixId: String,
        label: String,
        deviceType: String,
        concurrencyType: String,
        deviceToSwitchOut: String?,
        cookie: String
    ): LiveData<EnableResponse> {

        // For items x and y this gives "x,y"; for an empty list it gives an empty string.
        val idList = downloadItemList.joinToString(",") { it.itemID }

        // Any count other than one, including zero, goes to the bulk endpoint. Exactly one item
        // uses the single endpoint with the extra true argument.
        return if (downloadItemList.size != 1) {
            concurrencyRepository.bulkValidateConcurrency(
                idList,
                verimatrixId,
                label,
                deviceType,
                concurrencyType,
                deviceToSwitchOut,
                baseUrl,
                cookie,
                capabilities,
                deviceId
            )
        } else {
            concurrencyRepository.validateConcurrency(
                idList,
                verimatrixId,
                label,
                deviceType,
                concurrencyType,
                deviceToSwitchOut,
                baseUrl,
                cookie,
                capabilities,
                deviceId,
                true
            )
        }
    }

    fun disableConcurrency(
        idList: List<String>,
        verimatrixId: String,
        label: String,
        deviceType: String,
        cookie: String
    ): LiveData<DisableResponse> {
        // Adds baseUrl, capabilities and deviceId to the caller's values before handing off to the
        // shared release helper.
        return releaseAndDeleteDownloads(
            idList,
            verimatrixId,
            label,
            deviceType,
            baseUrl,
            cookie,
            capabilities,
            deviceId
        )
    }

    fun releaseConcurrencySuccess(idList: List<String>) {
        releaseConcurrencySuccessForDownload(idList, repository, visualOnManager)
    }

    fun releaseConcurrencyFail(idList: List<String>) {
        releaseConcurrencyFailForDownload(idList, repository, visualOnManager)
    }

    fun concurrencyErrorReceived(): PublishSubject<Boolean> {
        // Returns the shared publisher itself, so emissions from anywhere in the app reach the
        // caller.
        return refreshState.concurrencyErrorReceivedPublisher
    }

    override fun onCleared() {
        super.onCleared()
        // super.onCleared runs first, then the composite is disposed. A cleared ViewModel must not
        // be used to start downloads, because new adds to a disposed composite are disposed at
        // once.
        compositeDisposable.dispose()
    }


    private fun isDownloadInProgress(): Boolean {
        // Blocking query; any row in DOWNLOADING state counts as busy even if the downloader
        // itself is idle.
        val downloadingList =
            repository.getDownloadedItemIDs(arrayListOf(Status.DOWNLOADING)).blockingGet()
        return visualOnManager.isDownloading() || downloadingList.isNotEmpty()
    }

    fun hadFullyDownloaded(id: String): Boolean {
        val status = repository.getDownloadStatus(id).blockingGet()
        // Only the first status is checked. An id with no row returns false.
        return status.isNotEmpty() && status.first() == Status.DOWNLOADED
    }

    private fun retrieveLocalURLS(itemID: String): List<String> {
        return repository.getDownloadedItemLocalPath(itemID).blockingGet()
    }

    /*Retrieve the first offline url from offline cache*/
    fun retrieveLocalURL(itemID: String): String {
        val result = retrieveLocalURLS(itemID)
        // Returns an empty string when no local path is stored, so callers must check for it.
        return if (result.isNotEmpty()) {
            result[0]
        } else {
            ""
        }
    }

    private fun retrieveDownloadedItem(itemID: String): DownloadedItem? {
        val items = repository.getDownloadedItem(itemID).blockingGet()
        // Returns null when no row exists; retrieveItemDownloadState maps that to UNKNOWN.
        return if (items.isNotEmpty()) {
            items[0]
        } else {
            null
        }
    }

    fun removeDownloadPreprocess(isNetworkAvailable: Boolean,
                                 idList: List<String>) {
        // Ids with no stored row contribute nothing, so items can be shorter than idList.
        val items = idList.flatMap {
            repository.getDownloadedItem(it).blockingGet()
        }

        items.forEach {
            visualOnManager.deleteDownloadFromVOCache(it)

            // Completed downloads are reported as Deleted; every other state, including partial
            // ones, is reported as Canceled.
            val eventType = if (it.state == Status.DOWNLOADED) {
                DownloadSplunkEvents.DownloadEventType.Deleted
            } else {
                DownloadSplunkEvents.DownloadEventType.Canceled
            }

            // -1 is passed because the quality index is not tracked on removal.
            generateDownloadEvent(eventType, it.itemID, it.itemName, -1, 0)
        }

        // Only when offline are the ids marked pending-deleted and the deleted signals sent here.
        // When online, this method only clears the cache and logs.
        if (!isNetworkAvailable) {
            pendingDeleted(idList, repository)
            sendDeletedSignals(items.isNotEmpty(), idList, visualOnManager)
        }
    }

    /*Track the progress of downloading. Update the view downloading percentage with the BehaviorSubject returned*/
    fun startTrackDownloadProgress(): BehaviorSubject<CurrentDownloadProgress> {
        // Each call sets up the observer again through visualOnManager and returns its subject.
        return visualOnManager.setupDownloadProgressObserver()
    }

    /* Trace the download state (error, download, finish) of downloading. Update the view accordingly with BehaviorSubject.*/
    fun trackDownloadStateChanges(): BehaviorSubject<CurrentDownloadState> {
        return visualOnManager.downloadStateChange
    }

    fun stopDownloader() {
        // Stops first, then clears the current download ID.
        visualOnManager.stopDownloader()
        visualOnManager.clearDownloadID()
    }

    fun retrieveItemDownloadState(itemID: String): Status {
        val item = retrieveDownloadedItem(itemID)
        // Returns UNKNOWN both for a missing row and for a row whose state is null.
        return item?.state ?: Status.UNKNOWN
    }

    fun hasBookmarkChanged(data: VisualTitleDetailsData, bookmarkId: String): Boolean {
        // Movies compare their own id and seasons check their direct children. Every other subtype
        // returns false.
        return when (data.subType) {
            ContentSubType.Movie -> data.titleId == bookmarkId
            ContentSubType.Season -> data.children.any { it.titleId == bookmarkId }
            else -> false
        }
    }

    fun getBookmark(id: String): Long {
        return getBookmark(id, bookmarkRepository)
    }

    fun getLastBookmarkedTitleId(ids: List<String>): String? {
        return getLastBookmarkedTitleId(ids, bookmarkRepository)
    }

    fun retrieveDownloadingItemStrings(parentId: String): List<String> {
        // Covers every unfinished state plus DELETED; DOWNLOADED items are the only ones excluded.
        return repository.getDownloadedItemIDsInSeason(
            parentId,
            listOf(
                Status.DOWNLOADING,
                Status.PAUSED,
                Status.READYFORDOWNLOAD,
                Status.UNKNOWN,
                Status.DELETED
            )
        ).blockingGet()
    }

    fun isCurrentContent(
        downloadId: String,
        titleId: String,
        highestLevelData: VisualTitleDetailsData
    ) = when (highestLevelData.subType) {
        // For a movie the download must be the title itself. For anything else only grandchildren
        // match, for example show, then season, then episode. Direct children and children with no
        // children of their own never match.
        ContentSubType.Movie -> downloadId == titleId
        else -> highestLevelData.children.filter {
            it.children.isNotEmpty()
        }.flatMap {
            it.children
        }.any {
            downloadId == it.titleId
        }
    }

    fun observeLogoutEvent(): MutableLiveData<Boolean> {
        // Each call adds another subscription, so repeated calls post more than once. postValue
        // lets the update come from the publisher's thread.
        compositeDisposable.add(refreshState.loginPublisher.subscribe {
            // Posts only when the publisher emits true and the state manager also reports logged
            // out.
            if (it && stateManager.isLoggedOut()) {
                alreadyLogout.postValue(true)
            }
        })
        return alreadyLogout
    }

    fun getSeasonList(data: VisualTitleDetailsData): List<Season> {
        return getSeasonList(data, entitlementManager, bookmarkRepository)
    }

    fun formThumbnailURL(thumbnailString: String): String {
        return formThumbnailURL(thumbnailString, internetServiceProvider)
    }

    fun isNetworkAvailable(): Boolean {
        return deviceManager.isNetworkAvailable()
    }

    fun isLoggedOut( ): Boolean {
        return stateManager.isLoggedOut( )
    }
}
