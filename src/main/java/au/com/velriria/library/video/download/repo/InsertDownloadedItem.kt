package au.com.velriria.library.video.download.repo

/**
 * Inserts a download into the repository.
 * @param downloadedItem
 */
internal fun insertDownloadedItem(repository: DownloadedRepository, downloadedItem: DownloadedItem) = repository.downloadedDao.insertDownloadedItem(downloadedItem)
