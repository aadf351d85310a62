/*
 * Forwards rectangles from the reverse-EPG publisher of the RefreshState singleton into LiveData
 * for a coaching screen. saveCoachingInfo writes two flags through the preference and state
 * managers. Every subscription made by observeReverseButtonPosEvent is held in one
 * CompositeDisposable until onCleared.
 */
package au.com.velriria.app.service

import android.graphics.Rect

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import au.com.velriria.library.app.common.PreferenceInfo
import au.com.velriria.library.app.common.StateManagerInterface
import au.com.velriria.library.utility.uistate.RefreshState

import io.reactivex.disposables.CompositeDisposable

class TVGuideCoachingFragmentViewModel(private val preferenceManager: PreferenceInfo, private val stateManager: StateManagerInterface) : ViewModel() {

    private val compositeDisposable = CompositeDisposable()
    private val reverseButtonPos = MutableLiveData<Rect>()

    fun observeReverseButtonPosEvent(): LiveData<Rect> {
        // Each call adds another subscription, so calling it twice posts every rect twice.
        // postValue accepts values emitted on any thread.
        compositeDisposable.add(RefreshState
            .getInstance()
            .showingReverseEPGPublisher.subscribe { rect ->
                reverseButtonPos.postValue(rect) })
        return reverseButtonPos
    }

    fun saveCoachingInfo() {
        preferenceManager.setFirstShowEPGToFalse()
        stateManager.setOnBoardingIsShown(false)
    }

    override fun onCleared() {
        // Disposes every subscription so the singleton publisher stops posting into this ViewModel
        // once it is cleared.
        compositeDisposable.clear()
        super.onCleared()
    }
}
