/*
 * Supplies a thumbnails screen with seasons ordered by number and a network check delegated to the
 * device manager.
 */
package au.com.velriria.app.fragment.detail

import androidx.lifecycle.ViewModel

import au.com.velriria.library.app.wrapper.entity.VisualTitleDetailsData
import au.com.velriria.library.utility.common.DeviceManager

class ThumbnailsFragmentViewModel(val deviceManager: DeviceManager) : ViewModel() {

    fun sortListData(seasonList: List<VisualTitleDetailsData>?): List<VisualTitleDetailsData>? {
        // Sorts ascending by seasonNumber converted to Float; a null list returns null rather than
        // an empty list.
        return seasonList?.sortedWith(Comparator { item1, item2 ->
            item1.seasonNumber.toFloat().compareTo(item2.seasonNumber.toFloat())
        })
    }

    fun isNetworkAvailable(): Boolean {
        return deviceManager.isNetworkAvailable()
    }
}
