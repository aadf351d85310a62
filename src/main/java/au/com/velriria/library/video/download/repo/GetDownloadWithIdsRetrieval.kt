/*
 * Forwards the ids list to downloadedDao.getDownloadedWithIds on every invoke() and returns that
 * result as is; GetDownloadedItemRetrieval runs the same query with a one-element list.
 */
package au.com.velriria.library.video.download.repo

class GetDownloadWithIdsRetrieval(private val repository: DownloadedRepository, private val ids: List<String>) {
    operator fun invoke() = repository.downloadedDao.getDownloadedWithIds(ids)
}
