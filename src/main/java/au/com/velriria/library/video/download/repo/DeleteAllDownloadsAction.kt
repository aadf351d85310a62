/*
 * Wraps downloadedDao.deleteAll in a callable object, so each invoke() call repeats it with no
 * arguments.
 */
package au.com.velriria.library.video.download.repo

class DeleteAllDownloadsAction(private val repository: DownloadedRepository) {
    operator fun invoke() {
        repository.downloadedDao.deleteAll()
    }
}
