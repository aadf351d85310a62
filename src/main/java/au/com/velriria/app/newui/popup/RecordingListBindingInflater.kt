/*
 * Holds the recording list layout's generated inflate as a Function3 object, so the recording list
 * side page can take it as an inflater value.
 */
package au.com.velriria.app.newui.popup

import android.view.LayoutInflater
import android.view.ViewGroup
import au.com.velriria.app.databinding.FragmentRecordingListComposeBinding

/**
 * Inflates [FragmentRecordingListComposeBinding] for `ShowRecordingListSidePageUi`.
 */
private object RecordingListBindingInflater : Function3<LayoutInflater, ViewGroup?, Boolean, FragmentRecordingListComposeBinding> {
    /**
     * Passes inflater, container and attachToRoot through unchanged; with no container, the root's
     * layout params are not resolved against a parent.
     */
    override fun invoke(
        inflater: LayoutInflater,
        container: ViewGroup?,
        attachToRoot: Boolean
    ) = FragmentRecordingListComposeBinding.inflate(inflater, container, attachToRoot)
}
