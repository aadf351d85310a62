/*
 * Fixes one itemID; each invoke() calls downloadedDao.getDownloadedStatus afresh and returns its
 * result, so nothing is cached here.
 */
package au.com.velriria.library.video.download.repo

class GetDownloadStatusRetrieval(private val repository: DownloadedRepository, private val itemID : String){
    operator fun invoke() = repository.downloadedDao.getDownloadedStatus(itemID)
}
