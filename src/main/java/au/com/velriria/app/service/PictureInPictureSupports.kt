/*
 * Declares one query: whether picture-in-picture playback is supported.
 */
package au.com.velriria.app.service

interface PictureInPictureSupports {
    fun isPIPSupported(): Boolean
}
