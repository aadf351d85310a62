/*
 * Sorts thumbnails by timestamp ascending; non-Thumbnail elements make the cast throw.
 */
package au.com.velriria.app.service

import au.com.velriria.app.activity.player.data.Thumbnail

class ThumbnailTimestampComparator<T>: Comparator<T> {
    override fun compare(a: T, b: T) = compareValues((a as Thumbnail).timeStamp, (b as Thumbnail).timeStamp)
}
