/*
 * Declares removal of downloads: deleting stored items and stopping tasks still in progress by
 * their IDs.
 */
package au.com.velriria.library.video.util

import au.com.velriria.library.video.download.repo.DownloadedItem

interface VODeletable {
    fun deleteDownloads(deletingAssets: List<DownloadedItem>)
    fun stopInProgressDownloading(deletingTaskIDs: List<String>)
}
