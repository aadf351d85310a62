/*
 * Hands the status straight to the DAO, returning the stored downloads recorded with that status.
 */
package au.com.velriria.library.video.download.repo

import au.com.velriria.library.utility.type.Status

internal fun retrieveDownloadsForState(repository: DownloadedRepository, status: Status): List<DownloadedItem> {
    return repository.downloadedDao.getDownloadsWithState(status)
}
