/*
 * Passes the same ids list given at construction to downloadedDao.deleteDownloadsByIds whenever
 * invoked, and returns nothing.
 */
package au.com.velriria.library.video.download.repo

class DeleteDownloadsAction(private val repository: DownloadedRepository, private val ids : List<String>) {
    operator fun invoke() {
        repository.downloadedDao.deleteDownloadsByIds(ids)
    }
}
