/*
 * Gives the recycler-view fragment one object through which it reaches shared collaborators.
 * Launch-state changes go to sharedStateManager, data loading goes to RecyclerViewDataFetcher, and
 * refresh checks and the download-state stream come from refreshState. The view model keeps no
 * state of its own. Each method forwards its arguments and returns whatever the collaborator
 * returns.
 */
package au.com.velriria.app.recyclerviewobject.viewmodel

import android.app.Activity

import au.com.velriria.app.newui.ComposeFragmentLaunchState
import au.com.velriria.app.newui.SharedStateInterface
import au.com.velriria.app.recyclerviewobject.RecyclerViewDataFetcher
import au.com.velriria.app.service.FeatureToggle
import au.com.velriria.app.viewmodel.BaseViewModel
import au.com.velriria.library.app.notification.IContentViewCatalogueCallback
import au.com.velriria.library.app.notification.IContentViewSearchCallback
import au.com.velriria.library.utility.type.CurrentDownloadState
import au.com.velriria.library.utility.uistate.UIRefreshable
import au.com.velriria.library.video.download.repo.DownloadedRepository
import au.com.velriria.library.video.util.VisualOnManager

import io.reactivex.subjects.BehaviorSubject

class RecyclerViewFragmentViewModel(
    val remoteConfigRepository: FeatureToggle,
    val refreshState: UIRefreshable,
    private val visualOnManager: VisualOnManager,
    val repository: DownloadedRepository,
    val sharedStateManager: SharedStateInterface
) : BaseViewModel(), AccountStatus {

    /**
     * Passes a null Bundle, so no launch parameters reach the shared state manager from this path.
     */
    fun updateSharedFragmentLaunchState(state: ComposeFragmentLaunchState) {
        sharedStateManager.updateSharedFragmentLaunchState(state, null)
    }

    /**
     * With the defaults it fetches the home category with no parameters and no search callback.
     * Results come back through the callbacks, not as a return value.
     */
    fun fetchData(
        mDataFetcherMethod: RecyclerViewDataFetcher.METHOD = RecyclerViewDataFetcher.METHOD.HOME_CATEGORY,
        mDataFetcherParams: Map<String, String>? = null,
        activity: Activity,
        contentViewCatalogueCallback: IContentViewCatalogueCallback,
        mContentViewSearchCB: IContentViewSearchCallback? = null
    ) {
        RecyclerViewDataFetcher.fetchRemoteData(
            mDataFetcherMethod,
            mDataFetcherParams, activity,
            contentViewCatalogueCallback, mContentViewSearchCB
        )
    }

    /**
     * Takes the answer directly from refreshState for this content view key.
     */
    fun shouldRefresh(contentViewString: String): Boolean{
        return refreshState.shouldRefresh(contentViewString)
    }

    fun removeRefreshState(contentViewString: String){
        return refreshState.removeRefreshState(contentViewString)
    }

    /**
     * Returns refreshState's BehaviorSubject itself, so a new subscriber first receives the latest
     * CurrentDownloadState if one has been emitted. The declared type allows null.
     */
    fun trackDownloadStateChanges(): BehaviorSubject<CurrentDownloadState>? {
        return refreshState.downloadPublisher
    }

}
