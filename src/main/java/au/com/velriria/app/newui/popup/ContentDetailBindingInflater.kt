/*
 * Turns the content detail layout's generated static inflate into a function object, so callers
 * can supply it as an inflater value instead of calling the binding class.
 */
package au.com.velriria.app.newui.popup

import android.view.LayoutInflater
import android.view.ViewGroup
import au.com.velriria.app.databinding.FragmentContentDetailComposeBinding

/**
 * Inflates [FragmentContentDetailComposeBinding] for `ShowContentDetailFragment`.
 */
private object ContentDetailBindingInflater : Function3<LayoutInflater, ViewGroup?, Boolean, FragmentContentDetailComposeBinding> {
    /**
     * Arguments pass straight through; a null container means the root's layout params are not
     * resolved against a parent.
     */
    override fun invoke(
        inflater: LayoutInflater,
        container: ViewGroup?,
        attachToRoot: Boolean
    ) = FragmentContentDetailComposeBinding.inflate(inflater, container, attachToRoot)
}
