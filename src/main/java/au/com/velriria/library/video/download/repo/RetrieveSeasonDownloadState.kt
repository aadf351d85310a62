/*
 * Asks the DAO for a season's download statuses, wrapped in an RxJava Single.
 */
package au.com.velriria.library.video.download.repo

import au.com.velriria.library.utility.type.Status

import io.reactivex.Single

internal fun retrieveSeasonDownloadState(repository: DownloadedRepository, season: String): Single<List<Status>> {
    // Only these two in-progress states are passed as the filter list.
    val availableStatus = arrayListOf(Status.READYFORDOWNLOAD, Status.DOWNLOADING)
    return repository.downloadedDao.getSeasonStatus(season, availableStatus)
}
