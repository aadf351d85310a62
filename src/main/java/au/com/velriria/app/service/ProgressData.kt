/*
 * Immutable holder of playback progress; liveProgress defaults to 0 and may be null.
 */
package au.com.velriria.app.service

data class ProgressData(val playedTime: String, val leftTime: String, val progress: Int, val liveProgress: Int? = 0)
