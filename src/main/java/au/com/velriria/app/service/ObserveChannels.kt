/*
 * Default interface methods that turn Rx publishers from the refresh state into LiveData flags.
 * Each subscription goes into the caller's CompositeDisposable and is disposed with it.
 */
package au.com.velriria.app.service

import androidx.lifecycle.MutableLiveData

import au.com.velriria.app.fetchepg.addReverseProgramSelectedEvent
import au.com.velriria.library.utility.uistate.UIRefreshable

import io.reactivex.disposables.CompositeDisposable

interface ObserveChannels {
    fun observeChannelsLoaded(compositeDisposable: CompositeDisposable, refreshState: UIRefreshable, channelsUpdate: MutableLiveData<Boolean>): MutableLiveData<Boolean> {
        // Only true emissions post; a false value leaves the LiveData unchanged. postValue may be
        // called from a background thread.
        compositeDisposable.add(refreshState.channelsLoadedPublisher.subscribe { if (it) {  channelsUpdate.postValue(true) } })
        return channelsUpdate
    }

    fun observeFTAChannelsUpdate(compositeDisposable: CompositeDisposable, refreshState: UIRefreshable, ftaChannelsUpdate: MutableLiveData<Boolean>): MutableLiveData<Boolean> {
        // Posts true on every emission, whatever value the publisher sends.
        compositeDisposable.add(refreshState.ftaChannelsChangedPublisher.subscribe { ftaChannelsUpdate.postValue(true) })
        return ftaChannelsUpdate
    }

    /**
     * Delegates to the fetchepg function with the arguments in the same order.
     */
    fun generateReverseProgramSelectedEvent(name: String, programId: String, channelName: String, channelNumber: String, epgChannelId: String) {
        addReverseProgramSelectedEvent(name, programId, channelName, channelNumber, epgChannelId)
    }
}
