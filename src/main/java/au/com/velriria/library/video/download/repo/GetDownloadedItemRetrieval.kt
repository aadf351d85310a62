package au.com.velriria.library.video.download.repo

/**
 * The result type is whatever getDownloadedItems returns for this itemID.
 */
class GetDownloadedItemRetrieval(private val repository: DownloadedRepository, private val itemID : String){
    operator fun invoke() = repository.downloadedDao.getDownloadedItems(itemID)
}
