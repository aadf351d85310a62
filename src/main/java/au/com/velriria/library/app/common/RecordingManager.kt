/*
 * Helpers and RecordingManager extensions that work on recording data: finding title items in the
 * recorded tab, collecting deleted episodes, checking locks, turning summary recordings into
 * Recording objects, building playback URLs, choosing a series-tag status message and wrapping
 * title items in display entities. Several functions read RecordingManager.getInstance() directly,
 * even the extensions that also have a receiver. getItemsSeasonTitle resolves every id through
 * getTitleItemInRecordedTab, so both read the same recordedRecordings tree.
 */
package au.com.velriria.library.app.common

import android.content.Context

import au.com.velriria.library.app.R
import au.com.velriria.library.app.wrapper.entity.RecordingEntity
import au.com.velriria.library.app.wrapper.entity.SeriesTagEntity
import au.com.velriria.library.app.wrapper.entity.VisualDataEntity
import au.com.velriria.library.communication.commands.parameters.incoming.SummaryRecording
import au.com.velriria.library.communication.commands.recipient.SetTopBox
import au.com.velriria.library.communication.entity.CatalogueResponse
import au.com.velriria.library.communication.entity.catalogue.TabItem
import au.com.velriria.library.communication.entity.catalogue.TitleItem
import au.com.velriria.library.communication.entity.epg.Recording
import au.com.velriria.library.communication.type.ContentType
import au.com.velriria.library.communication.type.LayoutView
import au.com.velriria.library.utility.type.SeriesTag
import au.com.velriria.library.utility.type.SeriesTagsResponse

/**
 * Returns the title shared by every id's recorded-tab item, or null as soon as one differs. For
 * example, ids 5 and 9 both resolving to title X give X, but if 9 resolves to Y the result is
 * null. ids must not be empty because of ids[0], and each id must resolve, or the !! throws
 * NullPointerException.
 */
fun getItemsSeasonTitle(ids : List<Long>) : String? {
    var title: String?
    val titleItemId = getTitleItemInRecordedTab(ids[0].toString())!!
    title = titleItemId.title
    // Starts at 1 because the first id already seeded title.
    for(index in 1 until ids.size){
        val titleItem =
            getTitleItemInRecordedTab(ids[index].toString())!!
        if(titleItem.title != title){
            title = null
            break
        }
    }
    return title
}

fun convert(list: List<Long>): List<String> = list.map { it.toString() }

/**
 * Searches only two levels below the top-level items. A match on a child returns that child's
 * parent, not the child. With top item A, child B and grandchild C: A's id returns A, B's id
 * returns A (the any check comes before the descent), and C's id returns B. Returns null when
 * nothing matches.
 */
fun getTitleItemInRecordedTab(id: String): TitleItem? {
    val recordedRecordings = RecordingManager.getInstance().recordedRecordings
    for (topLevelItem in recordedRecordings) {
        if (topLevelItem.id == id) {
            return topLevelItem
        } else if (topLevelItem.childrenCount > 0) {
            if (topLevelItem.children.any { it.id == id }) {
                return topLevelItem
            } else {
                for (firstLevelItem in topLevelItem.children) {
                    if (firstLevelItem.id == id) {
                        return firstLevelItem
                    } else if (firstLevelItem.childrenCount > 0) {
                        if (firstLevelItem.children.any { it.id == id }) {
                            return firstLevelItem
                        }
                    }
                }
            }
        }
    }
    return null
}

/**
 * Asks for recently deleted items with Int.MAX_VALUE as the count, finds the item with the given
 * id and returns the ids of every deleted item with the same title. If the id is not found, the
 * filter compares against null, so only items whose title is null would match.
 */
fun RecordingManager.getAllDeletedEpisodeIdsOfTheSeason(id: String): List<Long>{
    val ids = mutableListOf<Long>()
    val recentlyDeletedItems = RecordingManager.getInstance().getRecentlyDeletedItems(Int.MAX_VALUE)
    val selectedItem = getSelectedItem(recentlyDeletedItems, id)

    val matchingItems = recentlyDeletedItems.filter {
        it.title == selectedItem?.title
    }
    matchingItems.forEach {
        // Long.decode also accepts hex and leading-zero octal forms, and it throws
        // NumberFormatException for an id that is not numeric.
        ids.add(java.lang.Long.decode(it.id))
    }
    return ids
}

/**
 * Linear search that returns the first item with a matching id, or null.
 */
fun getSelectedItem(items: List<TitleItem>, id: String): TitleItem?{
    items.forEach {
        if(it.id == id){
            return it
        }
    }
    return null
}


/**
 * Orders entries by deleteRestorationTimestamp, newest first, because the comparator's arguments
 * are swapped. For example, timestamps 100, 300 and 200 come out as 300, 200, 100. compareValues
 * ranks null lowest, so null timestamps go last. The stable sort keeps ties in input order, and
 * the LinkedHashMap keeps the sorted order when the map is iterated.
 */
fun RecordingManager.sortRecentlyDeletedRecordings(
    recordingsMap: Map<Long, Recording>
): Map<Long, Recording> {
    return recordingsMap
        .toList()
        .sortedWith { o, o1 ->
            compareValues(o1.second.deleteRestorationTimestamp,
                o.second.deleteRestorationTimestamp)
        }
        .toMap(LinkedHashMap())
}

/**
 * True if the series itself, any child or any grandchild is locked. Levels deeper than
 * grandchildren are not checked.
 */
fun RecordingManager.isLocked(
    seriesRecording: RecordingEntity
): Boolean{
    if(seriesRecording.isLocked){
        return true
    }
    val listToSearch = mutableListOf<RecordingEntity>()
    listToSearch.addAll(seriesRecording.children)

    listToSearch.forEach {
        if(it.isLocked){
            return true
        }
    }
    val childrenInFirstChildren = mutableListOf<RecordingEntity>()

    listToSearch.forEach { firstRecording ->
        if (firstRecording.childrenCount > 0){
            childrenInFirstChildren.addAll(firstRecording.children)
        }
    }

    childrenInFirstChildren.forEach {
        if(it.isLocked){
            return true
        }
    }

    return false
}

/**
 * Destructures each SummaryRecording by position, so the order of the names must follow its
 * component order; the underscore skips one component. An entry is kept only if eventId and
 * channelNumber are non-null, the channel is at least 1, eventId is all digits, and the end time,
 * running status, priority and cancel reason are all present. Any other entry is dropped without
 * notice.
 */
fun RecordingManager.convertSummaryRecordingToRecordings(list: List<SummaryRecording>): List<Recording> {
    val recordings = mutableListOf<Recording>()
    list.forEach {
            (
                summaryRecordingId,
                deviceId,
                eventId,
                channelNumber,
                pin,
                flags,
                subscriberFlags,
                exServicesFlags,
                recordingEndTime,
                recordingRunningStatus,
                duration,
                comment,
                priority,
                cancelReason,
                url,
                flags2,
                flags3,
                repeatBits,
                seriesNumber,
                episodeNumber,
                flagsWin,
                cancelledTime,
                recordingEventName,
                summary,
                isHD,
                content,
                parentalRating,
                seasonNumber,
                _,
                seasonCycle,
                episodeTitle,
                channelName
            ) ->

            if (eventId != null && channelNumber != null && channelNumber.toInt() >= 1) {
                // add if it is only digits
                if (eventId.matches("[0-9]+".toRegex()) && recordingEndTime != null && recordingRunningStatus != null && priority != null && cancelReason != null) {
                    // The constructor takes its arguments by position, so their order must match
                    // it. Null optional fields get defaults of 0 or false. eventId.toLong throws
                    // on digit strings too long for a Long, and Integer.valueOf throws on series
                    // or episode numbers that are not numeric.
                    val entity = Recording(
                        deviceId,
                        summaryRecordingId,
                        subscriberFlags,
                        channelNumber,
                        eventId.toLong(),
                        recordingEndTime,
                        recordingRunningStatus,
                        priority,
                        cancelReason,
                        repeatBits ?: false,
                        pin ?: 0,
                        flags,
                        0,
                        0,
                        exServicesFlags,
                        duration ?: 0,
                        0,
                        0,
                        comment,
                        url ?: 0,
                        flags2,
                        flags3,
                        true,
                        if (seriesNumber == null) 0 else Integer.valueOf(seriesNumber),
                        if (episodeNumber == null) 0 else Integer.valueOf(episodeNumber),
                        flagsWin ?: 0L,
                        cancelledTime,
                        recordingEventName?.toString(),
                        "",
                        "",
                        summary?.toString(),
                        isHD ?: 0L,
                        content,
                        parentalRating,
                        seasonNumber?.toString(),
                        0,
                        false,
                        false,
                        false,
                        false,
                        0L,
                        false,
                        seasonCycle ?: false,
                        episodeTitle,
                        "",
                        channelName ?: false
                    )
                    recordings.add(entity)
                }
            }
        }
    return recordings
}

/**
 * Returns an empty string when the box has no IP address.
 */
fun RecordingManager.formRecordingUrl(
    port: String,
    setTopBox: SetTopBox,
    recordingEntity: RecordingEntity
): String {
    if(setTopBox.ipAddress.isEmpty()){
        return ""
    }
    // A blank port falls back to the box's dlnaPort.
    var langPort = when(port.isEmpty()){
        true ->{
            setTopBox.dlnaPort
        }

        else ->{
            port
        }
    }
    // A non-HLS entity gets the IP address, then the chosen port, then /web/ and the diskId. An
    // HLS entity gets no port but a /download/ path with the diskId and a playlist name.
    return when(recordingEntity.isHls){
        false ->{
            "http://${setTopBox.ipAddress}:${langPort}/web/${recordingEntity.diskId}"
        }
        else ->{
            // Scheduled recordings use the live master playlist; every other content type uses
            // master.m3u8.
            val playlist = when (recordingEntity.contentType == ContentType.ScheduledRecordings) {
                true -> {
                    "master_live.m3u8"
                }
                else -> {
                    "master.m3u8"
                }
            }
            "http://${setTopBox.ipAddress}/download/${recordingEntity.diskId}/${playlist}"
        }
    }
}

/**
 * Returns a string resource that describes how the response changed the series tags. It checks in
 * order: added tags first, then removed tags, then updates. A tag with an empty or null teamId
 * picks the series label, otherwise the team label. For example, stored {a} with response [a, b]
 * gives a set label for b, and stored {a, b} with response [a] gives a cancelled label for b.
 */
fun RecordingManager.getMessageId(response: SeriesTagsResponse,
                                  recordingManager : RecordingManager) : Int? {
    for(tag in response.seriesTags){
        // Looks up new tags through the recordingManager parameter, while later steps read the
        // singleton's seriesTagMap.
        if(recordingManager.getSeriesTagById(tag.id) == null) {
            return when (tag.teamId.isNullOrEmpty()) {
                true -> {
                    R.string.label_series_tag_set
                }
                else -> {
                    R.string.label_team_tag_set
                }
            }
        }
    }

    val seriesTagMap  = RecordingManager.getInstance().seriesTagMap
    val oldList = seriesTagMap.keys
    for(old in oldList){
        val selectedItem = response.seriesTags.filter { it.id.equals(old) }
        if(selectedItem.isEmpty()) {
            // For a cancelled tag, the teamId comes from the stored tag, because the response no
            // longer contains it.
            val selectedItem = seriesTagMap[old]
            return when (selectedItem?.teamId.isNullOrEmpty()) {
                true -> {
                    R.string.label_series_tag_cancelled
                }
                else -> {
                    R.string.label_team_tag_cancelled
                }
            }
        }
    }

    //Return if update is successfully performed
    val singleId = seriesTagMap.keys.firstOrNull()

    singleId?.let {
        val selectedItem = response.seriesTags.firstOrNull { item -> item.id.equals(it) }
        return when (selectedItem?.teamId.isNullOrEmpty()) {
            true -> {
                R.string.label_series_tag_updated
            }
            else -> {
                R.string.label_team_tag_updated
            }
        }
    }

    return null
}

/**
 * Builds one TabItem that holds every title id and the item count, and shares it across all the
 * entities.
 */
fun getRecordingEntityList(mContext: Context, titleItemList :List<TitleItem>) : MutableList<RecordingEntity> {

    var entities: MutableList<RecordingEntity> = mutableListOf()
    val titleIds = mutableListOf<String>()
    for (title in titleItemList) {
        titleIds.add(title.id)
    }

    val tabItem = TabItem(
        mContext.getString(R.string.label_manage_recordings),
        LayoutView.ListTypeOne,
        titleIds,
        titleItemList.size,
        0
    )

    // Each title gets an all-null CatalogueResponse, the shared tab item and its own title item
    // before generateData is called. Content types other than the four listed create no entity, so
    // the result can be shorter than the input.
    for (title in titleItemList) {
        val response = CatalogueResponse(
            null, null, null,
            null, null, null, null
        )
        var entity: RecordingEntity? = null
        when (title.contentType) {

            ContentType.Recorded -> {
                entity = RecordingEntity(
                    mContext,
                    VisualDataEntity.EntityViewType.Recording, 2, 2
                )
            }

            ContentType.ScheduledRecordings -> {
                entity = RecordingEntity(
                    mContext,
                    VisualDataEntity.EntityViewType.ScheduledRecording, 2, 2
                )
            }

            ContentType.SeriesTags -> {
                // SeriesTagEntity can be stored in the RecordingEntity variable, so it is a
                // subtype of RecordingEntity.
                entity = SeriesTagEntity(
                    mContext,
                    VisualDataEntity.EntityViewType.SeriesTag, 2, 2
                )
            }

            ContentType.RecentlyDeleted -> {
                entity = RecordingEntity(
                    mContext,
                    VisualDataEntity.EntityViewType.RecentlyDeleted, 2, 2
                )
            }

            else -> {}
        }

        if (entity != null) {
            entity.setResponse(response)
            entity.setTabItem(tabItem)
            entity.titleItem = title
            entity.generateData()
            entities.add(entity)

        }
    }

    return entities
}

/**
 * Stable partition that puts pinned items first, and each group keeps its input order. For
 * example, a, b pinned, c, d pinned becomes b, d, a, c.
 */
fun sortSeriesTagBasedOnPinnedInfo(list: List<TitleItem>): MutableList<TitleItem> {
    val sortedTitles = mutableListOf<TitleItem>()
    sortedTitles.addAll(list.filter { it.isPinned })
    sortedTitles.addAll(list.filterNot { it.isPinned })
    return sortedTitles
}
