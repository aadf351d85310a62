/*
 * Answers synchronous questions about one downloaded movie: its status, local path, expiry and
 * bookmark. Each repository read uses blockingGet, so it must not run on the main thread. An item
 * with no stored record reads as UNKNOWN and counts as expired.
 */
package au.com.velriria.app.recyclerviewobject.viewmodel

import androidx.lifecycle.ViewModel

import au.com.velriria.app.service.LatestBookmark
import au.com.velriria.library.utility.bookmarkRepo.BookmarkRepository
import au.com.velriria.library.utility.type.Status
import au.com.velriria.library.video.download.repo.DownloadedRepository
import au.com.velriria.library.video.util.DownloadUtils

class DownloadsMovieViewModel(private val repository: DownloadedRepository,
                              private val bookmarkRepository: BookmarkRepository
) : ViewModel(), LatestBookmark {
    fun getDownloadState(id: String): Status {
        val status = repository.getDownloadStatus(id).blockingGet()
        // An empty result means no record exists, which maps to UNKNOWN.
        return if (status.isNotEmpty()) status.first() else Status.UNKNOWN
    }

    fun getLocalUrl(id: String) = repository.getDownloadedItem(id).blockingGet()[0].localURL

    fun hasContentExpired(itemID: String): Boolean {
        val downloadedItem = repository.getDownloadedItem(itemID).blockingGet()
        if(downloadedItem.isEmpty())
            return true
        // A time equal to the server-adjusted current time is not yet expired.
        return downloadedItem.first().expiresAt < DownloadUtils.currentTimeAccordingToServer()
    }

    fun getBookmark(id: String): Long = getBookmark(id, bookmarkRepository)
}
