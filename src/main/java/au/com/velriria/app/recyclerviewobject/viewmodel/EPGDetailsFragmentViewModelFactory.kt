/*
 * Creates an EPGDetailsFragmentViewModel from the two API parameter sources, the bookmark
 * repository and the shared state given to the factory. The rest of its dependencies are filled in
 * at creation time: the build's base URL, a new EPGRepository, and the search, channels and
 * refresh-state singletons.
 */
package au.com.velriria.app.recyclerviewobject.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import au.com.velriria.app.BuildConfig
import au.com.velriria.app.miscellaneous.APIParaInterface
import au.com.velriria.app.miscellaneous.V4APIParaInterface
import au.com.velriria.app.newui.SharedStateInterface
import au.com.velriria.library.app.common.ChannelsManager
import au.com.velriria.library.utility.bookmarkRepo.BookmarkRepository
import au.com.velriria.library.utility.uistate.RefreshState
import au.com.velriria.network.repository.EPGRepository
import au.com.velriria.network.repository.IntegratedSearchRepository

/**
 * Builds the EPGDetailsFragmentViewModel that its screen asks ViewModelProviders for, from the given parts.
 */
class EPGDetailsFragmentViewModelFactory(
    private val apiParaInterface: APIParaInterface,
    private val v4APIParaInterface: V4APIParaInterface,
    private val bookmarkRepository: BookmarkRepository,
    private val sharedStateManager: SharedStateInterface
) : ViewModelProvider.Factory {

    /**
     * modelClass is ignored, and the result is cast unchecked to T, so this factory suits only
     * this one view model.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Each view model gets its own new EPGRepository. The search repository, ChannelsManager
        // and RefreshState are process-wide instances shared with other screens.
        return EPGDetailsFragmentViewModel(
            apiParaInterface,
            v4APIParaInterface,
            BuildConfig.BASE_URL,
            IntegratedSearchRepository.getInstance(),
            bookmarkRepository,
            EPGRepository(),
            ChannelsManager.getInstance(),
            RefreshState.instance,
            sharedStateManager
        ) as T
    }
}
