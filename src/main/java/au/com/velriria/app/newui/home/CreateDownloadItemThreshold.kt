/*
 * Gives every pair of States the same ThresholdConfig: a swipe passes once it covers a tenth of
 * the distance between anchors.
 */
package au.com.velriria.app.newui.home

import androidx.compose.material.FractionalThreshold
import androidx.compose.material.ThresholdConfig

@OptIn(androidx.compose.material.ExperimentalMaterialApi::class)
internal object CreateDownloadItemThreshold :
    Function2<States, States, ThresholdConfig> {
    override fun invoke(fromState: States, toState: States): ThresholdConfig = FractionalThreshold(0.1f)
}
