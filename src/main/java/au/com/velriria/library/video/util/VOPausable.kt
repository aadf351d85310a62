/*
 * Declares one method that takes a Boolean flag for pausing the downloader.
 */
package au.com.velriria.library.video.util

interface VOPausable {
    fun pauseDownloader(pause: Boolean)
}
