/*
 * Sorts episodes by their episode number read as a decimal. The JVM class name is pinned so Java
 * callers see EpisodeListViewModelKt.
 */
@file:JvmName("EpisodeListViewModelKt")

package au.com.velriria.app.service

import au.com.velriria.library.app.wrapper.entity.VisualTitleDetailsData
import kotlin.comparisons.compareValues

/**
 * Sort Episode list by numeric episode number
 */
fun EpisodeListViewModel.sortEpisodeList(episodeList : List<VisualTitleDetailsData>): List<VisualTitleDetailsData> {
    // Numbers compare as floats, so "10" sorts after "2" and "2.5" falls between "2" and "3".
    // Unparsable numbers become null and compareValues puts them first. sortedWith is stable, so
    // ties keep their input order.
    return episodeList.sortedWith(kotlin.Comparator { o1, o2 ->
        return@Comparator compareValues(
            o1.titleDetails.episodeNumber.toFloatOrNull(),
            o2.titleDetails.episodeNumber.toFloatOrNull()
        )
    })
}
