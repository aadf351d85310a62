/*
 * Creates a ChannelDetailsFragmentViewModel from the values handed to the factory's constructor,
 * together with the EntitlementManager and SubscriptionManager singletons that it looks up itself.
 * ViewModelProvider calls create when the screen first asks for its view model, and the result is
 * cast unchecked to the requested type.
 */
package au.com.velriria.app.recyclerviewobject.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import au.com.velriria.app.miscellaneous.APIParaInterface
import au.com.velriria.app.newui.SharedStateInterface
import au.com.velriria.library.app.common.ChannelsManager
import au.com.velriria.library.app.common.EntitlementManager
import au.com.velriria.library.app.common.StateManager
import au.com.velriria.library.utility.SubscriptionManager
import au.com.velriria.library.utility.bookmarkRepo.BookmarkRepository
import au.com.velriria.library.utility.common.DeviceManager
import au.com.velriria.network.repository.EPGRepository

/**
 * Builds the ChannelDetailsFragmentViewModel that its screen asks ViewModelProviders for, from the given parts.
 */
class ChannelDetailsViewModelFactory(
    private val baseUrl: String,
    private val apiParaInterface: APIParaInterface,
    private val epgRepository: EPGRepository,
    private val bookmarkRepository: BookmarkRepository,
    private val channelsManager: ChannelsManager,
    private val stateManager: StateManager,
    private val sharedStateManager: SharedStateInterface,
    private val deviceManager: DeviceManager
) : ViewModelProvider.Factory {

    /**
     * modelClass is never read, so this factory must only be asked for
     * ChannelDetailsFragmentViewModel. An erased cast to T does not check the type, so a wrong
     * request would fail only where the result is used.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The HTTP capabilities and device id are read from apiParaInterface on each call, so each
        // new view model gets the values current at that moment. The last two arguments are passed
        // by name after the positional ones.
        return ChannelDetailsFragmentViewModel(
            baseUrl,
            apiParaInterface.getHttpCapabilities(),
            apiParaInterface.getDeviceId(),
            epgRepository,
            bookmarkRepository,
            channelsManager,
            EntitlementManager.getInstance(),
            stateManager,
            stateManager,
            sharedStateManager,
            deviceManager = deviceManager,
            subscriptionManager = SubscriptionManager.getInstance()
        ) as T
    }
}
