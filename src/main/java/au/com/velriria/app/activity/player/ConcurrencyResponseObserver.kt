/*
 * Passes each EnableResponse that the observed LiveData delivers straight to the player activity's
 * processConcurrencyResponse, with no filtering or transformation.
 */
package au.com.velriria.app.activity.player

import androidx.lifecycle.Observer

import au.com.velriria.network.model.EnableResponse

internal class ConcurrencyResponseObserver(private val activity: PlayerActivity) :
    Observer<EnableResponse> {

    /**
     * To process the concurrency response
     */
    override fun onChanged(concurrencyResponse: EnableResponse) {
        activity.processConcurrencyResponse(concurrencyResponse)
    }
}
