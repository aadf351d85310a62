/*
 * Exposes the PIN layout's generated static inflate as a Function3 object, so it can be passed
 * around as an inflater value.
 */
package au.com.velriria.app.newui.popup

import android.view.LayoutInflater
import android.view.ViewGroup
import au.com.velriria.app.databinding.FragmentPinComposeBinding

/**
 * Inflates [FragmentPinComposeBinding] for `ShowPinFragment`.
 */
private object PinBindingInflater : Function3<LayoutInflater, ViewGroup?, Boolean, FragmentPinComposeBinding> {
    /**
     * Pure pass-through; attachToRoot true adds the inflated root to container, false leaves that
     * to the caller.
     */
    override fun invoke(
        inflater: LayoutInflater,
        container: ViewGroup?,
        attachToRoot: Boolean
    ) = FragmentPinComposeBinding.inflate(inflater, container, attachToRoot)
}
