/*
 * Wraps a downloaded item as a no-argument callback that always launches the player on the local
 * file. It works like ThumbnailPlayAction but skips the download-state and subtype checks, so
 * callers should only use it for items that can already be played.
 */
package au.com.velriria.app.newui.home

import androidx.appcompat.app.AppCompatActivity
import au.com.velriria.app.newui.DownloadUtils
import au.com.velriria.library.video.download.repo.DownloadedItem

class ThumbnailPlayDirect(private val activity: AppCompatActivity,
                          private val item: DownloadedItem,
                          private val title: String,
                          private val localUrl: String,
                          private val bookmarkPercent: Long) : () -> Unit {

    override fun invoke() {
        play()
    }

    /**
     * The start position is worked out from the bookmark percentage and the item's duration each
     * time play runs.
     */
    fun play() =
        DownloadUtils.launchPlayer(activity,
                                   item.itemID,
                                   title,
                                   item.itemSubType,
                                   localUrl,
                                   getPositionFromPercent(bookmarkPercent ,item.duration))
}
