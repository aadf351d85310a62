package au.com.velriria.library.video.download.repo

import au.com.velriria.library.utility.type.Status

/**
 * Updates the repository with the new download status and the download progress.
 * @param itemId
 * @param state
 * @param progress
 */
internal fun updateDownloadStateWithProgress(repository: DownloadedRepository, itemId: String, state: Status, progress: Int) = repository.downloadedDao.update(itemId, state, progress)
