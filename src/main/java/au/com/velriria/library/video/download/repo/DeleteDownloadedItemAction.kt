/*
 * Holds one itemID fixed at construction and passes it to downloadedDao.delete on every invoke();
 * nothing is returned.
 */
package au.com.velriria.library.video.download.repo

class DeleteDownloadedItemAction(private val repository: DownloadedRepository, private val itemID : String) {
    operator fun invoke() {
        repository.downloadedDao.delete(itemID)
    }
}
