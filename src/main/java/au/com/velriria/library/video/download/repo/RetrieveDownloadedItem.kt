package au.com.velriria.library.video.download.repo

/**
 * Retrieve the local paths of a downloaded item using its item id.
 * @param itemId
 */
internal fun retrieveDownloadedItem(repository: DownloadedRepository, itemId: String) = repository.downloadedDao.getDownloadedItem(itemId)
