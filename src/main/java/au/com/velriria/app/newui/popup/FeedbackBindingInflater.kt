/*
 * Makes the feedback layout's generated static inflate usable as a function value of type
 * Function3 returning its binding.
 */
package au.com.velriria.app.newui.popup

import android.view.LayoutInflater
import android.view.ViewGroup
import au.com.velriria.app.databinding.FragmentFeedBackComposeBinding

/**
 * Inflates [FragmentFeedBackComposeBinding] for `ShowFeedbackFragment`.
 */
private object FeedbackBindingInflater : Function3<LayoutInflater, ViewGroup?, Boolean, FragmentFeedBackComposeBinding> {
    /**
     * Passes inflater, container and attachToRoot through unchanged; when attachToRoot is false,
     * container only informs layout params.
     */
    override fun invoke(
        inflater: LayoutInflater,
        container: ViewGroup?,
        attachToRoot: Boolean
    ) = FragmentFeedBackComposeBinding.inflate(inflater, container, attachToRoot)
}
