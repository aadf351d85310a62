/*
 * Downloads an HLS master playlist and reduces its variant streams to at most three bitrate
 * options. parsem3u8 blocks the caller with runBlocking, fetches the text on the given dispatcher,
 * keeps only #EXT-X-STREAM-INF lines with a numeric BANDWIDTH, and passes them to
 * getVideoProperties. A null result means the download threw or had no body, while an empty list
 * means no stream qualified.
 */
package au.com.eldatra.m3u8parser

import android.util.Log
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import java.util.regex.Pattern

class HLSParser : m3u8Parsable {

    private var client = OkHttpClient()

    /**
     * Returns the response body text, or null on any thrown error or missing body; execute() is
     * blocking, so it runs inside withContext on the supplied dispatcher.
     */
    private suspend fun requestManifest(url: String, dispatcher: CoroutineDispatcher): String? {
        return withContext(dispatcher) {
            Log.e("HLSParser", "request url : " + url)
            val request = Request.Builder().url(url).build()

            try {
                client.newCall(request).execute().use { response ->
                    return@withContext response.body?.string()
                }
            } catch (e: Throwable) {
                Log.e("HLSParser", "got error : " + e)
                return@withContext null
            }
        }
    }

    private suspend fun parseManifest(manifest: String?, dispatcher: CoroutineDispatcher): List<VideoAsset>? {
        return withContext(dispatcher) {
            manifest?.let { rawString ->
                val rawStringSplit: List<String> = rawString.lines()
                print(rawStringSplit)

                // A line must start with the stream tag and contain BANDWIDTH followed by digits,
                // so variant URI lines and other tags are dropped.
                val pattern = Pattern.compile("^#EXT-X-STREAM-INF:.*BANDWIDTH=(\\d+).*")
                val filteredList = rawStringSplit.filter {
                    pattern.matcher(it).matches()
                }

                return@withContext getVideoProperties(filteredList)
            }

            return@withContext null
        }

    }

    /**
     * position is each line's index in the matched list, taken before the filtering and sorting
     * below.
     */
    internal fun getVideoProperties(streams: List<String>): List<VideoAsset> {
        /**
         parsing the BANDWIDTH= attribute of each stream line
         and converting it into a VideoAsset obj.
        **/
        var videoAssets = streams.mapIndexed() { pos, it ->
            VideoAsset(
                it.substringAfter("BANDWIDTH=").substringBefore(',').toLong(),pos
            )
        }

        //remove unwanted videos and if there is more than 3 just select 3 options
        videoAssets = videoAssets.filter {
            it.bitrate > 400 * 1000 //by default discarding all videos of 400kbps or less.
        }.sortedBy { it.bitrate }

        if (videoAssets.size > 3) {
            val size = videoAssets.size - 1
            // Keeps the lowest, the highest and one middle entry; five assets give pos 3, so
            // indices 0, 3 and 4 survive, and four give 0, 2 and 3.
            val pos = if (videoAssets.size % 2 != 0)
                (videoAssets.size / 2) + 1
            else
                (videoAssets.size / 2)
            videoAssets = videoAssets
                .filterIndexed { index, videoAsset -> index == 0 || index == pos || index == size }
                .map { VideoAsset(it.bitrate,it.position) }
        }
        return videoAssets
    }


    override fun parsem3u8(url: String, dispatcher: CoroutineDispatcher): List<VideoAsset>? {
        return runBlocking {
            val manifest: String? = requestManifest(url,dispatcher)
            return@runBlocking manifest?.let { parseManifest(manifest,dispatcher) }
        }
    }
}
