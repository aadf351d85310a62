package au.com.velriria.app.newui.home.viewmodel

import au.com.velriria.app.newui.ComposeFragmentLaunchState

/**
 * Runnable class for showing the activation fragment.
 *
 * This class implements the [Runnable] interface and is used to update the shared fragment launch
 * state to [ComposeFragmentLaunchState.ShowActivationFragment] using the [SharedStateManager].
 *
 * @param model The [MainActivityViewModel] instance containing the SharedStateManager.
 */

class ShowActivationRunnable(private val model: MainActivityViewModel) : Runnable {
    override fun run() {
                // The model is read on each run, so the current sharedStateManager receives the
                // activation launch state.
                model.sharedStateManager.updateSharedFragmentLaunchState(ComposeFragmentLaunchState.ShowActivationFragment, null)
            }
        }
