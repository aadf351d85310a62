/*
 * Packages the EPG detail layout's generated inflate as a Function3 object, so it can be handed to
 * code that takes a three-argument inflater.
 */
package au.com.velriria.app.newui.popup

import android.view.LayoutInflater
import android.view.ViewGroup
import au.com.velriria.app.databinding.FragmentEpgDetailComposeBinding

/**
 * Inflates [FragmentEpgDetailComposeBinding] for `ShowEPGDetailFragment`.
 */
private object EpgDetailBindingInflater : Function3<LayoutInflater, ViewGroup?, Boolean, FragmentEpgDetailComposeBinding> {
    /**
     * Same argument order as the generated inflate, so the call maps one to one with nothing
     * added.
     */
    override fun invoke(
        inflater: LayoutInflater,
        container: ViewGroup?,
        attachToRoot: Boolean
    ) = FragmentEpgDetailComposeBinding.inflate(inflater, container, attachToRoot)
}
