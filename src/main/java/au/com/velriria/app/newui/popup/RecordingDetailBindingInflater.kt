/*
 * Wraps the recording detail layout's generated static inflate in a Function3 object so the side
 * page can receive it as an inflater value.
 */
package au.com.velriria.app.newui.popup

import android.view.LayoutInflater
import android.view.ViewGroup
import au.com.velriria.app.databinding.FragmentRecordingDetailComposeBinding

/**
 * Inflates [FragmentRecordingDetailComposeBinding] for `ShowRecordingDetailSidePageUi`.
 */
private object RecordingDetailBindingInflater : Function3<LayoutInflater, ViewGroup?, Boolean, FragmentRecordingDetailComposeBinding> {
    /**
     * Straight delegation with arguments in the same order; attachToRoot false means the caller
     * must add the root view itself.
     */
    override fun invoke(
        inflater: LayoutInflater,
        container: ViewGroup?,
        attachToRoot: Boolean
    ) = FragmentRecordingDetailComposeBinding.inflate(inflater, container, attachToRoot)
}
