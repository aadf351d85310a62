/*
 * Like the season variant but without a parentId: only the Status list goes to
 * downloadedDao.getDownloadedItemIDs, whose result invoke() returns.
 */
package au.com.velriria.library.video.download.repo

import au.com.velriria.library.utility.type.Status

class GetDownloadedItemIDsRetrieval(private val repository: DownloadedRepository,
                                    private val states: List<Status>){
    operator fun invoke() = repository.downloadedDao.getDownloadedItemIDs(states)
}
