/*
 * Adapts the playback device layout's generated inflate into a Function3 object, letting the
 * playback selection popup take it as an inflater value.
 */
package au.com.velriria.app.newui.popup

import android.view.LayoutInflater
import android.view.ViewGroup
import au.com.velriria.app.databinding.FragmentPlaybackDeviceComposeBinding

/**
 * Inflates [FragmentPlaybackDeviceComposeBinding] for `ShowPlaybackSelectionFragment`.
 */
private object PlaybackDeviceBindingInflater : Function3<LayoutInflater, ViewGroup?, Boolean, FragmentPlaybackDeviceComposeBinding> {
    /**
     * Forwards all three arguments in the generated method's own order, returning the binding
     * whose root is attached only when attachToRoot is true.
     */
    override fun invoke(
        inflater: LayoutInflater,
        container: ViewGroup?,
        attachToRoot: Boolean
    ) = FragmentPlaybackDeviceComposeBinding.inflate(inflater, container, attachToRoot)
}
