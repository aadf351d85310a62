/*
 * Extension helpers for downloads: they pick one HLS path for a title, order downloaded items
 * newest first, and map them to TitleItems. JvmName makes Java see them as static methods of
 * DownloadUtilsKt.
 */
@file:JvmName("DownloadUtilsKt")

package au.com.velriria.library.video.download.helper

import au.com.velriria.library.communication.entity.catalogue.TitleItem
import au.com.velriria.library.communication.entity.titles.TitleDetails
import au.com.velriria.library.video.download.repo.DownloadedItem

fun TitleDetails.getHLSPath(): String {
    if (childrenList == null) {
        return assetItemHlsPath
    }
    // Distinct non-empty HLS paths of the children plus this title's own path
    val hls = HashSet(childrenList.filter { title -> title.assetItemHlsPath.isNotEmpty() }
        .map { title -> title.assetItemHlsPath })
    if (assetItemHlsPath.isNotEmpty()) hls.add(assetItemHlsPath)
    // HashSet order is unspecified, so with several distinct paths the one returned may not be the
    // title's own. The result is "" when no path is non-empty.
    return if (hls.isNotEmpty()) hls.first() else ""
}

/**
 * item2 is compared to item1, so a larger updatedAt comes first, e.g. 300, 200, 100. The result is
 * a new list and the receiver is left unchanged.
 */
fun ArrayList<DownloadedItem>.sortOnUpdateDate(): List<DownloadedItem> = sortedWith( Comparator<DownloadedItem> { item1, item2 -> item2.updatedAt.compareTo(item1.updatedAt) })


fun List<DownloadedItem>.convertToTitleItem() : List<TitleItem> = map {DownloadUtils.getTitleItemFromDownloadItem(it)}
