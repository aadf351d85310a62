/*
 * Holds the mobile data layout's generated inflate as a Function3 object, so that popup's binding
 * can be created through a passed-in inflater value.
 */
package au.com.velriria.app.newui.popup

import android.view.LayoutInflater
import android.view.ViewGroup
import au.com.velriria.app.databinding.FragmentMobileDataComposeBinding

/**
 * Inflates [FragmentMobileDataComposeBinding] for `ShowMobileDataFragment`.
 */
private object MobileDataBindingInflater : Function3<LayoutInflater, ViewGroup?, Boolean, FragmentMobileDataComposeBinding> {
    /**
     * Direct delegation; whether the root joins container depends only on the attachToRoot value
     * the caller passes.
     */
    override fun invoke(
        inflater: LayoutInflater,
        container: ViewGroup?,
        attachToRoot: Boolean
    ) = FragmentMobileDataComposeBinding.inflate(inflater, container, attachToRoot)
}
