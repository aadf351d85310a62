/*
 * View model that relays the global hide-bottom-sheet signal into LiveData for the download bottom
 * sheet, subscribing on first observation.
 */
package au.com.velriria.app.service

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import au.com.velriria.library.utility.uistate.RefreshState

import io.reactivex.disposables.CompositeDisposable

class BottomSheetDownloadViewModel: ViewModel() {
    private val compositeDisposable = CompositeDisposable()
    private val hideBottomSheet: MutableLiveData<Boolean> = MutableLiveData()

    fun observeHideBottomSheetEvent(): MutableLiveData<Boolean> {
        // The size check keeps repeated calls from stacking subscriptions, so only one
        // subscription exists while the view model lives.
        if (compositeDisposable.size() == 0) compositeDisposable.add(
            RefreshState.instance.hideBottomSheetPublisher.subscribe {
                // postValue is used because the publisher may emit off the main thread.
                hideBottomSheet.postValue(true)
            }
        )
        return hideBottomSheet
    }

    override fun onCleared() {
        // Clearing disposes the subscription so the global publisher stops holding this view
        // model.
        compositeDisposable.clear()
        super.onCleared()
    }
}
