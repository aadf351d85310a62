/*
 * Invoked with an inflated multiroom binding, it reads the fragment held by that binding's
 * multiroom container view, typed as SetTopBoxDiscoveredFragment; the binding must already be
 * inflated before this runs.
 */
package au.com.velriria.app.newui.popup

import au.com.velriria.app.activity.SetTopBoxDiscoveredFragment
import au.com.velriria.app.databinding.FragmentMultiroomComposeBinding

/**
 * Looks up the [SetTopBoxDiscoveredFragment] hosted by [FragmentMultiroomComposeBinding].
 */
private object MultiroomViewBinder : Function1<FragmentMultiroomComposeBinding, Unit> {

    override fun invoke(binding: FragmentMultiroomComposeBinding) {
        val fragment = binding.fragmentContainerViewMultiroom.getFragment<SetTopBoxDiscoveredFragment>()
    }
}
