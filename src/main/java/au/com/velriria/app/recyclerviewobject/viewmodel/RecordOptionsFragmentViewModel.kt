/*
 * Turns RefreshState's media bottom bar publisher into LiveData for a screen. The subscription
 * made in observeMediaBottomBarUdpateEvent is released when the view model is cleared.
 */
package au.com.velriria.app.recyclerviewobject.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import au.com.velriria.library.utility.uistate.RefreshState

import io.reactivex.disposables.CompositeDisposable

class RecordOptionsFragmentViewModel(private val refreshState: RefreshState) : ViewModel() {

    private val compositeDisposable = CompositeDisposable()
    /**
     * Starts false and is only ever set to true, so observers see only the initial value and true.
     */
    private val mediaBottomBarUpdate = MutableLiveData<Boolean>(false)

    fun observeMediaBottomBarUdpateEvent(): LiveData<Boolean> {
        // Clearing before subscribing keeps at most one subscription however often this is called.
        // Each call returns the same LiveData; a false action posts nothing.
        compositeDisposable.clear()
        compositeDisposable.add(refreshState.mediaBottomBarUpdatePublisher.subscribe { action ->
            if (action) mediaBottomBarUpdate.postValue(true)
        })
        return mediaBottomBarUpdate
    }

    /**
     * Disposes the publisher subscription so it does not outlive the view model.
     */
    override fun onCleared() {
        compositeDisposable.clear()
        super.onCleared()
    }
}
