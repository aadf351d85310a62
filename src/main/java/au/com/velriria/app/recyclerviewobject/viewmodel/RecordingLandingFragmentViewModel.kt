/*
 * Supports the recordings landing screen. It sorts series tags chosen for deletion into series,
 * team or both, and joins numeric ids into a comma-separated string. It also forwards the logout
 * warning from RefreshState into LiveData. Subscriptions are gathered in one CompositeDisposable,
 * which is disposed when the view model is cleared.
 */
package au.com.velriria.app.recyclerviewobject.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import au.com.velriria.library.app.common.RecordingManager
import au.com.velriria.library.utility.uistate.RefreshState

import io.reactivex.disposables.CompositeDisposable

class RecordingLandingFragmentViewModel(private val recordingManager: RecordingManager,
                                        private val refreshState: RefreshState) : ViewModel() {

    private val compositeDisposable: CompositeDisposable = CompositeDisposable()
    private val aboutToLogout : MutableLiveData<Boolean> = MutableLiveData(false)

    // A tag with an empty team id is a series tag; anything else counts as a team tag.
    fun getDeletingSeriesTagType(idList: List<String>): DeletingSeriesTagType {
        // None survives only an empty list. For example, a series tag followed by a team tag gives
        // DeletingSeriesTag and then DeletingBoth.
        var type: DeletingSeriesTagType = DeletingSeriesTagType.None
        idList.forEach {
            val tag = recordingManager.getSeriesTagById(it)
            (if (tag != null && tag.teamId != null && tag.teamId.isEmpty()) true else false).apply {
                type = if (this) {
                    if (type == DeletingSeriesTagType.DeletingTeamTag) {
                        DeletingSeriesTagType.DeletingBoth
                    } else {
                        DeletingSeriesTagType.DeletingSeriesTag
                    }
                } else {
                    if (type == DeletingSeriesTagType.DeletingSeriesTag) {
                        DeletingSeriesTagType.DeletingBoth
                    } else {
                        DeletingSeriesTagType.DeletingTeamTag
                    }
                }
            }
        }
        return type
    }

    fun getIdListString(ids: List<Long>): String{
        // Expects a non-empty list, because the last step removes one trailing character. For
        // example, [3, 7] builds "3,7," and returns "3,7".
        var idListString = ""
        ids.forEach {
            idListString += "$it,"
        }
        return idListString.substring(0, idListString.length -1)
    }

    fun observeAboutToLogoutEvent() : MutableLiveData<Boolean>{
        // Each call adds another subscription, and the same LiveData is returned every time. Only
        // true values are forwarded. postValue allows delivery from a background thread.
        compositeDisposable.add(refreshState.aboutToLogoutPublisher
            .subscribe {
                if(it) aboutToLogout.postValue(true)
            })
        return aboutToLogout
    }

    override fun onCleared() {
        // Disposing here ends the logout subscriptions, which would otherwise keep this view model
        // referenced.
        compositeDisposable.dispose()
        super.onCleared()
    }

}
