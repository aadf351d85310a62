/*
 * Passes the current value fixed at construction to downloadedDao.deleteExpiredDownloads, so
 * repeated invocations reuse that same Long rather than reading a new one.
 */
package au.com.velriria.library.video.download.repo

class DeleteExpiredDownloadsAction(private val repository: DownloadedRepository, private val current: Long) {
    operator fun invoke() {
        repository.downloadedDao.deleteExpiredDownloads(current)
    }
}
