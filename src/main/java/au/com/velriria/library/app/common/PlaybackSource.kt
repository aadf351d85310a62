/*
 * Supplies the VOD CDN string through getVODCDN.
 */
package au.com.velriria.library.app.common

interface PlaybackSource {
    fun getVODCDN(): String
}
