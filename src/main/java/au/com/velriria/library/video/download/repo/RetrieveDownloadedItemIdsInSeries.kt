package au.com.velriria.library.video.download.repo

import au.com.velriria.library.utility.type.Status

/**
 * Retrieve downloads from a series using a series id.
 * @param rootParentId
 * @param status
 */
internal fun retrieveDownloadedItemIdsInSeries(repository: DownloadedRepository, rootParentId: String, status: List<Status>) = repository.downloadedDao.getDownloadedItemIDsInSeries(rootParentId, status)
