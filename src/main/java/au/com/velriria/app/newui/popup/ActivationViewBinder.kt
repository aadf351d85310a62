/*
 * Runs view setup on an inflated activation binding: it finds the Activation fragment hosted in
 * the login container, resizes that container for it, then sets the fragment's parameters.
 */
package au.com.velriria.app.newui.popup

import au.com.velriria.app.activity.account.Activation
import au.com.velriria.app.databinding.FragmentActivationComposeBinding

/**
 * Applies view-level setup for [FragmentActivationComposeBinding] (container resize + fragment parameters).
 */
internal object ActivationViewBinder : Function1<FragmentActivationComposeBinding, Unit> {

    override fun invoke(binding: FragmentActivationComposeBinding) {
        // If the container holds no Activation yet, the elvis returns early, so neither the resize
        // nor setParameters runs.
        val activation = binding.fragmentContainerViewLogin.getFragment<Activation>() ?: return
        resizePopupFragment(binding.fragmentContainerViewLogin, activation)
        activation.setParameters()
    }
}
