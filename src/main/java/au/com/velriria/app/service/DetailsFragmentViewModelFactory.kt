/*
 * Creates a DetailsFragmentViewModel from the URL, capability strings, device id and bookmark
 * repository given to the factory. It adds a new remote-config repository and a new content-view
 * repository for each view model, and the SharedStateManager singleton.
 */
package au.com.velriria.app.service

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import au.com.velriria.app.newui.SharedStateManager
import au.com.velriria.library.utility.bookmarkRepo.BookmarkRepository
import au.com.velriria.network.repository.ContentViewRepository

/**
 * Builds the DetailsFragmentViewModel that its screen asks ViewModelProviders for, from the given parts.
 */
class DetailsFragmentViewModelFactory(
    private val baseUrlString: String,
    private val v3Capabilities: String,
    private val capabilities: String,
    private val deviceId: String,
    private val bookmarkRepository: BookmarkRepository
) : ViewModelProvider.Factory {

    /**
     * modelClass is ignored, and the result is cast unchecked to T.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The shared state here is the concrete SharedStateManager singleton looked up at
        // creation, not an instance passed in to the factory. Both repositories are created fresh
        // for each view model.
        return DetailsFragmentViewModel(
            baseUrlString,
            v3Capabilities,
            capabilities,
            deviceId,
            bookmarkRepository,
            FirebaseRemoteConfigRepository(),
            contentViewRepository = ContentViewRepository(),
            sharedStateManager = SharedStateManager.getInstance()
        ) as T
    }
}
