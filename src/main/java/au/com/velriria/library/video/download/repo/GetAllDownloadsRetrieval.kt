/*
 * invoke() returns whatever downloadedDao.getAllDownloads returns, with no filtering or
 * conversion.
 */
package au.com.velriria.library.video.download.repo

class GetAllDownloadsRetrieval(private val repository: DownloadedRepository) {
    operator fun invoke() = repository.downloadedDao.getAllDownloads()
}
