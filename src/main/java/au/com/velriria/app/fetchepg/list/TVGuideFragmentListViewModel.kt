/*
 * Exposes, as LiveData<Boolean>, whether free-to-air channels are available, by delegating to
 * ObserveFTAChannels. It hands over its own CompositeDisposable, refresh state and LiveData, so
 * that any subscriptions registered on that disposable end in onCleared.
 */
package au.com.velriria.app.fetchepg.list

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import au.com.velriria.app.service.ObserveFTAChannels
import au.com.velriria.library.utility.uistate.RefreshState
import au.com.velriria.library.utility.uistate.UIRefreshable

import io.reactivex.disposables.CompositeDisposable

/**
 * refreshState defaults to the shared RefreshState.instance, and another UIRefreshable can be
 * passed in its place.
 */
class TVGuideFragmentListViewModel(val refreshState: UIRefreshable = RefreshState.instance) : ViewModel(), ObserveFTAChannels {

    val compositeDisposable = CompositeDisposable()
    var ftaChannelsUpdate: MutableLiveData<Boolean> = MutableLiveData()

    fun observeFTAChannelsAvailable(): MutableLiveData<Boolean> {
        return observeFTAChannelsAvailable(compositeDisposable, refreshState, ftaChannelsUpdate)
    }

    override fun onCleared() {
        // Clearing first stops any outstanding subscriptions before the ViewModel finishes tearing
        // down.
        compositeDisposable.clear()
        super.onCleared()
    }
}
