/*
 * View model that only exposes the FeatureToggle it is built with and adds no behavior.
 */
package au.com.velriria.app.service

import androidx.lifecycle.ViewModel

class HomeViewModel(val remoteConfigRepository: FeatureToggle) : ViewModel() {

}
