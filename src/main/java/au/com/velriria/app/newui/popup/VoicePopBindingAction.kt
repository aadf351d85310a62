package au.com.velriria.app.newui.popup

import au.com.velriria.app.databinding.FragmentVoicePopComposeBinding
import au.com.velriria.app.voiceremote.VoicePopFragment

// Sizes the popup container to the hosted voice fragment, if one is attached.
object VoicePopBindingAction : (FragmentVoicePopComposeBinding) -> Unit  by { binding ->
    val voicePopFragment = binding.fragmentContainerVoicePop.getFragment<VoicePopFragment>()
    /**
     * getFragment yields null before the container hosts a fragment, so nothing is resized then.
     */
    voicePopFragment?.let {
        resizePopupFragment(binding.fragmentContainerVoicePop, voicePopFragment)
    }
}
