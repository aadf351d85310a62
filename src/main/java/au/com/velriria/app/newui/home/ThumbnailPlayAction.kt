/*
 * Turns a downloaded item into a no-argument callback, such as a thumbnail click handler, that
 * starts playback. invoke delegates to play. play checks the item before asking
 * DownloadUtils.launchPlayer to open the local file. The start position comes from the bookmark
 * percentage and the item's duration.
 */
package au.com.velriria.app.newui.home

import androidx.appcompat.app.AppCompatActivity
import au.com.velriria.app.newui.DownloadUtils
import au.com.velriria.library.communication.type.ContentSubType
import au.com.velriria.library.utility.type.Status
import au.com.velriria.library.video.download.repo.DownloadedItem

class ThumbnailPlayAction(private val item: DownloadedItem,
                          private val activity: AppCompatActivity,
                          private val title: String,
                          private val localUrl: String,
                          private val bookmarkPercent: Long) : () -> Unit {

    /**
     * Implementing () -> Unit lets this object be passed wherever a plain click callback is
     * expected.
     */
    override fun invoke() {
        play()
    }

    fun play() {
        // Only finished downloads of episodes or movies can be played
        if (item.state == Status.DOWNLOADED && (item.itemSubType == ContentSubType.Episode.value ||
                    item.itemSubType == ContentSubType.Movie.value)) {

            // An item in any other state or subtype falls through silently, so the callback does
            // nothing.
            DownloadUtils.launchPlayer(activity,
                                       item.itemID,
                                       title,
                                       item.itemSubType,
                                       localUrl,
                                       getPositionFromPercent(bookmarkPercent,item.duration))
        }
    }
}
