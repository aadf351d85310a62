/*
 * Contract for turning a playlist URL into a possibly null list of video assets.
 */
package au.com.eldatra.m3u8parser

import kotlinx.coroutines.CoroutineDispatcher

interface m3u8Parsable {
    fun parsem3u8(url: String, dispatcher: CoroutineDispatcher) : List<VideoAsset>?
}
