/*
 * Gives the download quality layout's generated inflate the shape of a Function3 object, letting
 * it be handed over as an inflater value for that popup.
 */
package au.com.velriria.app.newui.popup

import android.view.LayoutInflater
import android.view.ViewGroup
import au.com.velriria.app.databinding.FragmentDownloadQualityComposeBinding

/**
 * Inflates [FragmentDownloadQualityComposeBinding] for `ShowDownloadQualityFragment`.
 */
private object DownloadQualityBindingInflater : Function3<LayoutInflater, ViewGroup?, Boolean, FragmentDownloadQualityComposeBinding> {
    /**
     * Pure delegation; attachToRoot decides whether the inflated root is added to container before
     * the binding is returned.
     */
    override fun invoke(
        inflater: LayoutInflater,
        container: ViewGroup?,
        attachToRoot: Boolean
    ) = FragmentDownloadQualityComposeBinding.inflate(inflater, container, attachToRoot)
}
