package au.com.velriria.library.video.download.repo

/**
 * The rows whose itemID is this itemID, as getDownloadedWithIds returns them.
 */
class GetDownloadedItemRetrieval(private val repository: DownloadedRepository, private val itemID : String){
    operator fun invoke() = repository.downloadedDao.getDownloadedWithIds(listOf(itemID))
}
