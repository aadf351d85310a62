package au.com.velriria.library.video.download.repo

import au.com.velriria.library.utility.type.Status

/**
 * Updates the repository with the new file path and download status.
 * @param itemId
 * @param filepath
 * @param state
 */
internal fun updateDownloadStateWithPath(repository: DownloadedRepository, itemId: String, filepath: String, state: Status) = repository.downloadedDao.update(itemId, filepath, state)
