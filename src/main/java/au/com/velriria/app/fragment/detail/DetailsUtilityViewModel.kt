/*
 * Looks up the stored download status of one title through the download repository, waiting
 * synchronously for the result.
 */
package au.com.velriria.app.fragment.detail

import androidx.lifecycle.ViewModel

import au.com.velriria.app.recyclerviewobject.viewmodel.AccountStatus
import au.com.velriria.library.utility.type.Status
import au.com.velriria.library.utility.type.Status.UNKNOWN
import au.com.velriria.library.video.download.repo.DownloadedRepository

class DetailsUtilityViewModel( val repository: DownloadedRepository) : ViewModel(),
    AccountStatus {

    fun retrieveTitleDownloadStatus(itemID: String): Status {
        val list = repository.getDownloadStatus(itemID).blockingGet()
        // An empty result yields UNKNOWN; when several statuses come back, only the first is used.
        return if (list.isNotEmpty()) {
            list.first()
        } else {
            UNKNOWN
        }
    }

}
