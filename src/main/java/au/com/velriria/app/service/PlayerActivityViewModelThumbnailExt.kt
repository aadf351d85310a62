/*
 * Builds the thumbnail set used for scrubbing. prepareThumbnail clears all thumbnail state,
 * requests a time window around the bookmark first, and queues the remaining ranges for
 * requestNextRange to hand to the player one at a time. processThumbnailInfo downloads each image
 * named in the metadata, cuts out every listed rectangle and adds the pieces to thumbnails as PNG
 * bytes. hasThumbnail reports completeness only when nothing is pending and the stored thumbnails
 * span the whole duration.
 */
package au.com.velriria.app.service

import android.graphics.Bitmap

import au.com.velriria.app.activity.player.data.Thumbnail
import au.com.velriria.library.utility.common.ObjectTool

import com.visualon.OSMPPlayer.VOOSMPThumbnailURI

import java.io.ByteArrayOutputStream

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

fun PlayerActivityViewModel.prepareThumbnail(bookmark: Long) {
    if (visualOnManager.isThumbnailAvailable && !ObjectTool.isNullOrEmpty(thumbnailUrlString)) {
        val duration = visualOnManager.duration
        thumbnailSegments.clear()
        thumbnailInfoMap.clear()
        thumbnails.clear()

        // The bookmark is multiplied by 1000 so it is in the same units as duration before the
        // window is centred on it.
        val firstRequestedSegment = defineFirstRequestSegment(bookmark * 1000, duration)
        requestRange(firstRequestedSegment)

        // These ranges are queued after the first request is sent, so everything outside the first
        // window is fetched later through requestNextRange.
        thumbnailSegments.addAll(generateRestRequestSegments(firstRequestedSegment, duration))
    }
}

fun PlayerActivityViewModel.requestRange( range: ClosedRange<Long>) {
    visualOnManager.requestThumbnails(range)
}

fun PlayerActivityViewModel.requestNextRange() {
    if (!thumbnailSegments.isEmpty()) {
        // Ranges are taken in list order, so when there are two remaining ranges the one starting
        // at 0 is requested before the tail.
        val range = thumbnailSegments.first()
        requestRange(range)
        thumbnailSegments.remove(range)
    }
}

fun PlayerActivityViewModel.hasThumbnail(): Boolean {
    if (thumbnails.size == 0) {
        return false
    }

    // Pending metadata or queued ranges mean loading is still in progress, so the set is reported
    // as incomplete.
    if (thumbnailInfoMap.isNotEmpty() || thumbnailSegments.size > 0) {
        return false
    }

    val duration: Long = visualOnManager.duration
    val firstThumbnail: Thumbnail? = thumbnails.minByOrNull { thumbnail: Thumbnail -> thumbnail.timeStamp }
    val lastThumbnail: Thumbnail? = thumbnails.maxByOrNull { thumbnail: Thumbnail -> thumbnail.timeStamp }

    // For example, with a total of 120000 and a last thumbnail at 110000 lasting 5000, 110000 +
    // 10000 >= 120000 holds, so the set counts as complete.
    return firstThumbnail?.timeStamp == 0L &&
            lastThumbnail?.let { it.timeStamp + (it.duration * 2) >= duration } == true
}

/**
 * The parameter shadows the view model property of the same name. The work is launched in
 * GlobalScope from the download callback, so this can return before any thumbnail is added.
 */
suspend fun PlayerActivityViewModel.processThumbnailInfo(thumbnailInfoMap: Map<String, List<VOOSMPThumbnailURI>>) {
    coroutineScope {
        for (key in thumbnailInfoMap.keys) {
            imageDownloader.download(key) { bitmap ->
                GlobalScope.launch(Dispatchers.IO) {
                    thumbnailInfoMap[key]?.map {
                        processThumbnailImage(bitmap, it)
                    }
                        ?.pmap {
                            it
                        }
                        ?.filterNotNull()
                        ?.forEach {
                            thumbnails.add(it)
                        }
                }
            }
        }
    }
}

/**
 * Runs f on every element concurrently on Dispatchers.Default and awaits all of them, keeping the
 * input order in the result.
 */
suspend fun <A, B>Iterable<A>.pmap(
    f: suspend (A) -> B): List<B> = coroutineScope {
    map { async(Dispatchers.Default) { f(it) } }.awaitAll()
}

/**
 * Returns null for a rejected rectangle so the caller can drop it with filterNotNull. Otherwise it
 * pairs the cropped PNG bytes with the entry's timestamp and duration.
 */
suspend fun processThumbnailImage(fullBitmap: Bitmap, thumbInfo: VOOSMPThumbnailURI): Thumbnail? {

    return coroutineScope {
        val width = fullBitmap.width
        val height = fullBitmap.height

        // Skip thumbnails whose rectangle does not fit inside the downloaded image
        if (thumbInfo.rect.height() < 0 ||
            thumbInfo.rect.left + thumbInfo.rect.width() > width ||
            thumbInfo.rect.top + thumbInfo.rect.height() > height ||
            thumbInfo.rect.width() < 0 ||
            thumbInfo.rect.right > width ||
            thumbInfo.rect.bottom > height
        ) {
            null
        } else {
            val image = Bitmap.createBitmap(
                fullBitmap,
                thumbInfo.rect.left,
                thumbInfo.rect.top,
                thumbInfo.rect.width(),
                thumbInfo.rect.height()
            )

            val timeStamp = thumbInfo.timestamp
            val duration = thumbInfo.duration

            Thumbnail(
                timeStamp,
                duration,
                image.toByteArray()
            )
        }
    }
}

private fun Bitmap.toByteArray(): ByteArray {
    val stream = ByteArrayOutputStream()
    compress(Bitmap.CompressFormat.PNG, 100, stream)
    // The bitmap is freed right after compression, so it must not be used afterwards.
    recycle()
    return stream.toByteArray()
}

fun PlayerActivityViewModel.defineFirstRequestSegment(bookmark: Long, duration: Long): ClosedRange<Long> {
    // With a defaultSegment of 60000, half is 30000. A bookmark of 100000 and a duration of 120000
    // give a start of 70000, and because only 20000 remains, the end is clamped to 120000.
    val segmentHalfSize = defaultSegment / 2
    return if (bookmark > 0) {
        when {
            // We are at the beginning of the show
            bookmark < segmentHalfSize -> LongRange(0, defaultSegment)
            // For any other part of the show
            bookmark > segmentHalfSize -> {
                val startRange = bookmark - segmentHalfSize
                val endRange = if (duration - bookmark > segmentHalfSize)
                    bookmark + segmentHalfSize
                else
                    duration
                LongRange(startRange, endRange)
            }
            else -> LongRange(0, defaultSegment)
        }
    } else {
        // A zero or negative bookmark starts from the beginning, and this range is not clamped to
        // duration.
        LongRange(0, defaultSegment)
    }
}

fun generateRestRequestSegments(firstSegment: ClosedRange<Long>, duration: Long): List<ClosedRange<Long>> {
    val firstStart = firstSegment.start
    val firstEnd = firstSegment.endInclusive

    // The returned ranges share their boundary values with the first segment. For example, a first
    // segment of 70000..120000 with a duration of 120000 yields only 0..70000.
    return when {
        // Requested segment starts from 0. Therefore, we need to get rest of the show after the segment
        firstStart == 0L -> listOf(LongRange(firstEnd, duration))
        // Requested segment ends with the duration of the show. Therefore, we need to get from the beginning
        firstEnd == duration -> listOf(LongRange(0, firstStart))
        // In all other cases we need to request 2 segments, one from 0 to requested range and one from the end of the segment to the end of the show
        else -> listOf(LongRange(0, firstStart)) + listOf(LongRange(firstEnd, duration))
    }
}
