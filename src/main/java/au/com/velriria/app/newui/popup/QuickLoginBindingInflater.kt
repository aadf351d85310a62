/*
 * Makes the quick login layout's generated inflate available as an internal Function3 object,
 * usable elsewhere in the module as an inflater value.
 */
package au.com.velriria.app.newui.popup

import android.view.LayoutInflater
import android.view.ViewGroup
import au.com.velriria.app.databinding.FragmentQuickLoginComposeBinding

/**
 * Inflates [FragmentQuickLoginComposeBinding] for `ShowDefaultLoginPopup`.
 */
internal object QuickLoginBindingInflater : Function3<LayoutInflater, ViewGroup?, Boolean, FragmentQuickLoginComposeBinding> {
    /**
     * Delegates unchanged; container, when given, supplies layout params, and attachToRoot decides
     * whether the root is added to it.
     */
    override fun invoke(
        inflater: LayoutInflater,
        container: ViewGroup?,
        attachToRoot: Boolean
    ) = FragmentQuickLoginComposeBinding.inflate(inflater, container, attachToRoot)
}
