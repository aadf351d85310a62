/*
 * Supplies BottomSheetNetflixViewModel instances to a ViewModelProvider and holds the four
 * constructor dependencies. @JvmOverloads lets Java callers omit the trailing defaults, which are
 * a FirebaseRemoteConfigRepository for featureToggle and CommandSender.getDefault() for command,
 * evaluated when the factory is built.
 */
package au.com.velriria.app.service

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras

import au.com.eldatra.thirdparty.ThirdPartyApp
import au.com.velriria.library.app.common.SetTopBoxInfo
import au.com.velriria.library.communication.commands.outgoing.CommandSender
import au.com.velriria.library.communication.commands.outgoing.WSCommand

class BottomSheetNetflixViewModelFactory @JvmOverloads constructor(
    private val thirdPartyAppInfo: ThirdPartyApp,
    private val setTopBoxInfo: SetTopBoxInfo,
    private val featureToggle: FeatureToggle = FirebaseRemoteConfigRepository(),
    private val command: WSCommand = CommandSender.getDefault()
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(
        modelClass: Class<T>,
        extras: CreationExtras
    ): T {
        // modelClass is not checked; the erased cast only holds when the caller requests
        // BottomSheetNetflixViewModel.
        return BottomSheetNetflixViewModel(thirdPartyAppInfo, setTopBoxInfo, featureToggle, command) as T
    }
}
