package au.com.velriria.library.video.download.repo

/**
 * Insert all downloading items to the repository.
 * @param downloadedItems
 */
internal fun insertAllDownloadItems(repository: DownloadedRepository, downloadedItems: List<DownloadedItem>) = repository.downloadedDao.insertAllDownloadItems(downloadedItems)
