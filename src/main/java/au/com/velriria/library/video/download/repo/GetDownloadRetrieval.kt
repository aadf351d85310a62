/*
 * Fixes one itemID at construction; invoke() returns downloadedDao.getDownload's result for it
 * unchanged.
 */
package au.com.velriria.library.video.download.repo

class GetDownloadRetrieval(private val repository: DownloadedRepository, private val itemID : String){
    operator fun invoke() = repository.downloadedDao.getDownload(itemID)
}
