/*
 * View model that holds a feature toggle source and a VisualOnManager, with no behavior of its
 * own.
 */
package au.com.velriria.app.service

import androidx.lifecycle.ViewModel

import au.com.velriria.library.video.util.VisualOnManager

class LandingPageViewModel(val remoteConfigRepository: FeatureToggle, private val visualOnManager: VisualOnManager): ViewModel() {

}
