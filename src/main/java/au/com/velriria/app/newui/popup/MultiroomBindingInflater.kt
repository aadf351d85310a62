/*
 * Wraps the multiroom layout's generated inflate in a Function3 object, so it can be supplied as
 * an inflater value to popup code.
 */
package au.com.velriria.app.newui.popup

import android.view.LayoutInflater
import android.view.ViewGroup
import au.com.velriria.app.databinding.FragmentMultiroomComposeBinding

/**
 * Inflates [FragmentMultiroomComposeBinding] for `ShowMultiroomPopup`.
 */
private object MultiroomBindingInflater : Function3<LayoutInflater, ViewGroup?, Boolean, FragmentMultiroomComposeBinding> {
    /**
     * Arguments go through unchanged; a null container with attachToRoot true would have no parent
     * to attach to.
     */
    override fun invoke(
        inflater: LayoutInflater,
        container: ViewGroup?,
        attachToRoot: Boolean
    ) = FragmentMultiroomComposeBinding.inflate(inflater, container, attachToRoot)
}
