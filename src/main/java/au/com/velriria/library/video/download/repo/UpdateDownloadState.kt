package au.com.velriria.library.video.download.repo

import au.com.velriria.library.utility.type.Status

/**
 * Updates the repository with the new download status
 * @param itemId
 * @param state
 */
internal fun updateDownloadState(repository: DownloadedRepository, itemId: String, state: Status) = repository.downloadedDao.update(itemId, state)
