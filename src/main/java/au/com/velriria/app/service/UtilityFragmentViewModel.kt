/*
 * Backs a utility screen by choosing channel logo URLs with a fallback and by forwarding fragment
 * launch state changes to the injected shared state manager.
 */
package au.com.velriria.app.service

import android.os.Bundle

import androidx.lifecycle.ViewModel

import au.com.velriria.app.miscellaneous.ImageHelper
import au.com.velriria.app.newui.ComposeFragmentLaunchState
import au.com.velriria.app.newui.SharedStateInterface
import au.com.velriria.library.communication.entity.catalogue.TitleItem

class UtilityFragmentViewModel(
    private val remoteConfigRepository: FeatureToggle = FirebaseRemoteConfigRepository(),
    private val sharedStateManager: SharedStateInterface) : ViewModel(),
    ProgramInterface,
    ChannelInfo, ObserveChannels {

    /**
     * Asks the channel for its off-state logo; if channel is null or gives no URL, defaultUrl is
     * returned, and that may be null too.
     */
    fun getChannelImageUrl(defaultUrl: String?, channel: TitleItem?): String? {
        return channel?.getChannelImageUrl(
            ImageHelper.ChannelImageType.CHANNEL_LOGO_OFFSTATE.value,
            ImageHelper.ChannelImageSize.CHANNEL_IMAGE_SUI_110X62_OFFSTATE.value
        ) ?: defaultUrl
    }

    fun updateSharedFragmentLaunchState(
        fragmentName: String, updateState: ComposeFragmentLaunchState, para: Bundle?,
        composed: Boolean
    ) {
        // When composed is true the launch state is updated with para; otherwise only fragmentName
        // is removed, and updateState and para go unused.
        if (composed)  sharedStateManager.updateSharedFragmentLaunchState(updateState, para)
        else sharedStateManager.removeSharedFragmentName(fragmentName)
    }
}
