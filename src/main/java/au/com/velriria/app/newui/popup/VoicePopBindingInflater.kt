/*
 * Named singleton inflater for FragmentVoicePopComposeBinding, delegating each call to the
 * binding's generated three-argument inflate method.
 */
package au.com.velriria.app.newui.popup

import android.view.LayoutInflater
import android.view.ViewGroup

import au.com.velriria.app.databinding.FragmentVoicePopComposeBinding

object VoicePopBindingInflater :
    (LayoutInflater, ViewGroup?, Boolean) -> FragmentVoicePopComposeBinding by (
        FragmentVoicePopComposeBinding::inflate
    )
