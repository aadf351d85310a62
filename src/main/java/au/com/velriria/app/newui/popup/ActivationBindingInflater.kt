/*
 * Wraps the activation layout's generated static inflate in a Function3 object, so the popup code
 * can pass it around as a plain inflater value.
 */
package au.com.velriria.app.newui.popup

import android.view.LayoutInflater
import android.view.ViewGroup
import au.com.velriria.app.databinding.FragmentActivationComposeBinding

/**
 * Inflates [FragmentActivationComposeBinding] for `ShowActivationPopup`.
 */
private object ActivationBindingInflater : Function3<LayoutInflater, ViewGroup?, Boolean, FragmentActivationComposeBinding> {
    /**
     * Forwards all three arguments unchanged; with attachToRoot false, the container only supplies
     * layout params and is not given the new view.
     */
    override fun invoke(
        inflater: LayoutInflater,
        container: ViewGroup?,
        attachToRoot: Boolean
    ) = FragmentActivationComposeBinding.inflate(inflater, container, attachToRoot)
}
