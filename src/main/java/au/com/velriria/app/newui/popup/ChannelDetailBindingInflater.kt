/*
 * Exposes the channel detail layout's generated inflate as a Function3 object, so it can be passed
 * wherever a three-argument inflater returning this binding is expected.
 */
package au.com.velriria.app.newui.popup

import android.view.LayoutInflater
import android.view.ViewGroup
import au.com.velriria.app.databinding.FragmentChannelDetailComposeBinding

/**
 * Inflates [FragmentChannelDetailComposeBinding] for `ShowChannelDetailFragment`.
 */
private object ChannelDetailBindingInflater : Function3<LayoutInflater, ViewGroup?, Boolean, FragmentChannelDetailComposeBinding> {
    /**
     * Delegates directly; attachToRoot true adds the inflated root to container, false leaves
     * attaching to the caller.
     */
    override fun invoke(
        inflater: LayoutInflater,
        container: ViewGroup?,
        attachToRoot: Boolean
    ) = FragmentChannelDetailComposeBinding.inflate(inflater, container, attachToRoot)
}
