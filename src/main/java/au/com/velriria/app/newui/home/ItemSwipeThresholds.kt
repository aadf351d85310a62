/*
 * Gives swipe thresholds: for every from/to state pair, a swipe settles on the target after
 * covering 10% of the distance between anchors.
 */
package au.com.velriria.app.newui.home

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.FractionalThreshold
import androidx.compose.material.ThresholdConfig

@OptIn(ExperimentalMaterialApi::class)
internal object ItemSwipeThresholds : Function2<States, States, ThresholdConfig> {

    override fun invoke(from: States, to: States): ThresholdConfig {
        return FractionalThreshold(0.1f)
    }
}
