/*
 * Pairs a timestamp and a duration with the raw image bytes of one thumbnail.
 */
package au.com.velriria.app.activity.player.data

data class Thumbnail(val timeStamp: Long, val duration: Int, val imageByteArray: ByteArray)
