package au.com.velriria.app.service

import androidx.lifecycle.MutableLiveData
import au.com.velriria.library.utility.uistate.UIRefreshable
import io.reactivex.disposables.CompositeDisposable

/**
 * Contract that there will be livedata available for ftaChannelsAvailable and it will not
 * be null.
 *
 */

interface ObserveFTAChannels {
    /**
     * Returns the same LiveData it is given. It only ever receives true, posted when the target
     * STB changes. The subscription is held in compositeDisposable, and clearing that stops the
     * updates.
     */
    fun observeFTAChannelsAvailable(
            compositeDisposable: CompositeDisposable,
            refreshState: UIRefreshable,
            ftaChannelsUpdate: MutableLiveData<Boolean>):
            MutableLiveData<Boolean> {


        compositeDisposable.add(refreshState.targetStbChangedPublisher.subscribe { targetStbChanged ->
            if (targetStbChanged.isNotEmpty())
                ftaChannelsUpdate.postValue(true)
        })

        return ftaChannelsUpdate
    }
}
