/*
 * Bridges RefreshState's Rx publishers to LiveData for the series tag options fragment, and
 * filters which launch-state changes reach the shared state manager. Each observe or register call
 * adds a subscription to compositeDisposable, which onCleared clears. Both methods return the same
 * LiveData object on every call.
 */
package au.com.velriria.app.recyclerviewobject.viewmodel

import android.os.Bundle

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import au.com.velriria.app.newui.ComposeFragmentLaunchState
import au.com.velriria.app.newui.SharedStateInterface
import au.com.velriria.library.utility.type.SeriesTagsResponse
import au.com.velriria.library.utility.uistate.RefreshState

import io.reactivex.disposables.CompositeDisposable

class SeriesTagOptionsFragmentViewModel(
    private val refreshState: RefreshState,
    private val sharedStateManager: SharedStateInterface
) : ViewModel() {
    private val compositeDisposable = CompositeDisposable()
    /**
     * Starts as false and is only ever set to true, so observers see false until the first true
     * event arrives.
     */
    private val mediaBottomBarUpdate = MutableLiveData<Boolean>(false)
    private val seriesTagUpdate = MutableLiveData<SeriesTagsResponse>()

    // None is only forwarded while the series tag detail side page is showing
    fun updateSharedFragmentLaunchState(state: ComposeFragmentLaunchState, para: Bundle?) {
        // Any state other than None is forwarded straight away, with para unchanged.
        if (state != ComposeFragmentLaunchState.None || (state == ComposeFragmentLaunchState.None && sharedStateManager.getSharedLaunchState() == ComposeFragmentLaunchState.ShowSeriesTagDetailSidePage)
        ) {
            sharedStateManager.updateSharedFragmentLaunchState(state, para)
        }
    }

    fun observeMediaBottomBarUdpateEvent(): LiveData<Boolean> {
        val mediaBottomBarUpdatePublisher = refreshState.mediaBottomBarUpdatePublisher
        // Calling this again adds another subscription, so each true emission is posted once per
        // call. False emissions are ignored, and postValue lets the publisher emit from any
        // thread.
        compositeDisposable.add(mediaBottomBarUpdatePublisher.subscribe {
            if (it) mediaBottomBarUpdate.postValue(true)
        })
        return mediaBottomBarUpdate
    }

    fun registerSeriesTagUpdateEvent(): LiveData<SeriesTagsResponse> {
        val seriesTagsUpdatePublisher = refreshState.seriesTagsUpdatePublisher
        compositeDisposable.add(
            seriesTagsUpdatePublisher.subscribe {
            // Every response is posted, repeats included. If several arrive before the main thread
            // runs, postValue keeps only the latest.
            seriesTagUpdate.postValue(it)
            }
        )
        return seriesTagUpdate
    }

    override fun onCleared() {
        // Clearing disposes the subscriptions, so the publishers stop posting into this view model
        // once it is gone.
        compositeDisposable.clear()
        super.onCleared()
    }

}
