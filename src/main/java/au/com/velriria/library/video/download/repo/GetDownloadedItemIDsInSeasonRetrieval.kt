/*
 * Binds a parentId and a list of Status values at construction and forwards both, in that order,
 * to downloadedDao.getDownloadedItemIDsInSeason on each invoke(), returning its result unchanged.
 */
package au.com.velriria.library.video.download.repo

import au.com.velriria.library.utility.type.Status

class GetDownloadedItemIDsInSeasonRetrieval(private val repository: DownloadedRepository,
                                            private val parentId: String,
                                            private val states: List<Status>){
    operator fun invoke() = repository.downloadedDao.getDownloadedItemIDsInSeason(parentId, states)
}
