/*
 * Answers download and purchase questions for a title details screen by querying the download
 * repository and the purchase check. Each read method waits synchronously via blockingGet for the
 * repository result. The callers choose which states to filter on, typically one of the two lists
 * below.
 */
package au.com.velriria.app.fragment.detail

import androidx.lifecycle.ViewModel

import au.com.velriria.app.recyclerviewobject.viewmodel.AccountStatus
import au.com.velriria.library.app.common.PurchaseCheck
import au.com.velriria.library.app.wrapper.entity.VisualTitleDetailsData
import au.com.velriria.library.utility.type.Status
import au.com.velriria.library.utility.type.Status.DOWNLOADED
import au.com.velriria.library.utility.type.Status.DOWNLOADING
import au.com.velriria.library.utility.type.Status.READYFORDOWNLOAD
import au.com.velriria.library.video.download.repo.DownloadedItem
import au.com.velriria.library.video.download.repo.DownloadedRepository

class DetailsActionViewModel(private val repository: DownloadedRepository, private val purchaseCheck: PurchaseCheck) : ViewModel(), AccountStatus {


    /**
     * In-progress states and the finished state, kept as ready-made filters for the state-based
     * queries.
     */
    val downloadingStates = arrayListOf(DOWNLOADING, READYFORDOWNLOAD)
    val downloadedState = arrayListOf(DOWNLOADED)

    /**
     * Returns the first matching record, or null when the repository yields an empty list.
     */
    fun retrieveDownloadedItem(itemID: String): DownloadedItem? {
        val list = repository.getDownloadedItem(itemID).blockingGet()
        return if (list.isNotEmpty()) {
            list.first()
        } else {
            null
        }
    }

    fun getDownloadedItemIDs(states: List<Status>): List<String>{
        return  repository.getDownloadedItemIDs(states).blockingGet()
    }

    fun deleteDownloadsByIDs(ids: List<String>){
        repository.deleteDownloads(ids)
    }

    /**
     * Counts IDs under the given parent whose state is in states; for example, three matching IDs
     * gives 3.
     */
    fun retrieveSeasonDownloadNumberFromState(parentId: String, states: List<Status>): Int {
        val list = repository.getDownloadedItemIDsInSeason(parentId,states).blockingGet()
        return list.size
    }

    /**
     * True when the title itself has an entitlement; allChildrenPurchased is consulted only when
     * getEntitlement returns null.
     */
    fun itemPurchased(data: VisualTitleDetailsData): Boolean {
       return  purchaseCheck.getEntitlement(data.titleId) != null || purchaseCheck.allChildrenPurchased(data)
    }

}
