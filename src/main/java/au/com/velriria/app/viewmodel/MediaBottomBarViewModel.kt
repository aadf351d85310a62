/*
 * Serves a media bottom bar with download data and app events. It reads download state from the
 * repository and pauses or resumes the downloader through visualOnManager, reporting a resume
 * event for the item cached by retrieveCurrentDownloadedItemWithId. It also turns RefreshState
 * publishers into LiveData. Every subscription made by the observe methods goes into
 * compositeDisposable, which is disposed in onCleared.
 */
package au.com.velriria.app.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import au.com.velriria.app.service.DownloadSplunkEvents
import au.com.velriria.app.service.HideBottomSheetEvent
import au.com.velriria.library.utility.type.CurrentDownloadProgress
import au.com.velriria.library.utility.type.Status
import au.com.velriria.library.utility.uistate.Event
import au.com.velriria.library.utility.uistate.RefreshState
import au.com.velriria.library.video.download.repo.DownloadedItem
import au.com.velriria.library.video.download.repo.DownloadedRepository
import au.com.velriria.library.video.util.VisualOnManager

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject

class MediaBottomBarViewModel(private val visualOnManager: VisualOnManager,
                              private val repository: DownloadedRepository,
                              private val refreshState: RefreshState
) : ViewModel(), DownloadSplunkEvents, HideBottomSheetEvent {

    /**
     * Written only by retrieveCurrentDownloadedItemWithId and read only by pauseDownload. If that
     * lookup has not run, or found nothing, resuming reports no event.
     */
    private var currentDownloadItem: DownloadedItem? = null
    private val compositeDisposable : CompositeDisposable = CompositeDisposable()
    private val hideBottomSheet : MutableLiveData<Boolean> = MutableLiveData()
    private val aboutToLogout: MutableLiveData<Boolean> = MutableLiveData<Boolean>(false)

    fun getAllDownloadingProgressString(): String{
        return repository.getDownloadProgressString()
    }

    fun retrieveCurrentDownloadedItem(): DownloadedItem?{
        val inProgressDownloads = repository.getDownloadsForState(Status.DOWNLOADING)
        return if (!inProgressDownloads.isEmpty())
            inProgressDownloads.first()
        else
            null
    }

    /**
     * Returns a count of item IDs in the DOWNLOADING, READYFORDOWNLOAD or PAUSED states, so zero
     * means none are queued. blockingGet blocks the calling thread until the repository emits.
     */
    fun hasQueuedDownloads(): Int{
        return repository.getDownloadedItemIDs(arrayListOf(Status.DOWNLOADING, Status.READYFORDOWNLOAD, Status.PAUSED)).blockingGet().size
    }

    fun retrieveCurrentDownloadedItemWithId(itemID: String): DownloadedItem?{
        // Blocks the caller until the lookup emits; an empty result yields null.
        val inProgressDownloads = repository.getDownloadedItem(itemID).blockingGet()
        // Caches the first match, or null, so a later pauseDownload(false) knows which item to
        // report.
        this.currentDownloadItem =  if (!inProgressDownloads.isEmpty())
            inProgressDownloads.first()
        else
            null
        return if(!inProgressDownloads.isEmpty()) inProgressDownloads.first() else null

    }

    fun pauseDownload(pause: Boolean){
        // Only a resume (pause == false) with a cached item sends a Resumed event; the downloader
        // is paused or resumed either way.
        if(!pause) {
            currentDownloadItem?.let { currentDownloadItem->
                generateDownloadEvent(DownloadSplunkEvents.DownloadEventType.Resumed, currentDownloadItem.itemID,currentDownloadItem.itemName, -1, 0L)
            }
        }
        visualOnManager.pauseDownloader(pause)
    }

    fun startTrackDownloadProgress(): BehaviorSubject<CurrentDownloadProgress>{
        return visualOnManager.setupDownloadProgressObserver()
    }

    fun observeHideRemotePlayerEvent(): MutableLiveData<Boolean> {
        // Listens on the shared RefreshState.instance rather than the injected refreshState. Each
        // call adds one more subscription to the same LiveData. postValue lets emissions arrive
        // from any thread.
        compositeDisposable.add(RefreshState.instance.hideRemotePlayerPublisher.subscribe {
            hideBottomSheet.postValue(true)
        })
        return hideBottomSheet
    }

    fun observeAboutToLogoutEvent(): MutableLiveData<Boolean> {
        compositeDisposable.add(refreshState.aboutToLogoutPublisher.subscribe{
            // Only true emissions are forwarded, so once true the LiveData never returns to its
            // initial false.
            if(it) aboutToLogout.postValue(true)
        })
        return aboutToLogout
    }

    fun postMediaBottomBarUpdateEvent() {
        refreshState.eventPublisher.onNext(Event.MEDIABOTTOMBARUPDATE)
    }

    override fun onCleared() {
        // Ends every subscription made by the observe methods.
        compositeDisposable.dispose()
        super.onCleared()
    }
}
