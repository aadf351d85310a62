package au.com.velriria.library.video.download.repo

import au.com.velriria.library.utility.type.Status

/**
 * Updates multiple downloads to the new download state.
 * @param itemsId
 * @param state
 */
internal fun updateDownloadsState(repository: DownloadedRepository, itemsId: List<String>, state: Status) = repository.downloadedDao.updateDownloads(itemsId, state)
