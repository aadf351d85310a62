/*
 * Extension functions and helpers that deduplicate, look up, filter and sort channel and program
 * lists, and query program maps keyed by channel id. The deduplicating functions keep the first
 * occurrence in input order. Sorting uses compareValues on a channel number and returns a new
 * list. Several filters chain a predicate with a sort. sortFavouriteChannels reads favourite
 * status through a ChannelInterface and writes it back onto each entity before selecting.
 */
package au.com.velriria.library.app.common

import au.com.velriria.library.app.wrapper.entity.ChannelEntity
import au.com.velriria.library.app.wrapper.entity.TVProgramItem

/**
 * HashSet.add returns false for a repeated (channelId, channelName) pair, so [A("1","X"),
 * B("1","X"), C("1","Y")] yields [A, C].
 */
fun List<ChannelEntity>.unique(): List<ChannelEntity> {
    val uniqueIds = HashSet<kotlin.Pair<String, String>>()
    val uniqueKeyKeeper = ArrayList<ChannelEntity>()
    this.forEach { item ->
        if (uniqueIds.add(kotlin.Pair<String, String>(item.channelId, item.channelName))) {
            uniqueKeyKeeper.add(item)
        }
    }
    return uniqueKeyKeeper
}

/**
 * The key is titleItem.channelId, not channelId, and the first entity with each key wins.
 */
fun List<ChannelEntity>.uniqueByChannelId(): List<ChannelEntity> {
    val uniqueIds = HashSet<String>()
    val uniqueKeyKeeper = ArrayList<ChannelEntity>()
    this.forEach { item ->
        if (uniqueIds.add(item.titleItem.channelId)) {
            uniqueKeyKeeper.add(item)
        }
    }
    return uniqueKeyKeeper
}

/**
 * Returns -1 when nothing matches; indexOf uses equality, so it reports the first element equal to
 * the match.
 */
fun List<ChannelEntity>.findChannelIndex(channelId: String, programId: String): Int {
    findChannel(channelId, programId)?.apply { return this@findChannelIndex.indexOf(this) }
        ?: return -1
}

/**
 * A channel with no current program never matches, because its null programId differs from any
 * String.
 */
fun List<ChannelEntity>.findChannel(channelId: String, programId: String): ChannelEntity? {
    val channels = filter {
        it.currentProgram?.programId == programId && it.channelId == channelId
    }
    if (channels.isEmpty()) return null
    return channels[0]
}

fun List<ChannelEntity>.findChannel(channelId: String): ChannelEntity? {
    val channels = filter { it.channelId == channelId }
    if (channels.isEmpty()) return null
    return channels[0]
}

/**
 * Returns null both when no channel has the id and when the first match has no current program.
 */
fun List<ChannelEntity>.findCurrentProgram(channelId: String): TVProgramItem? {
    val mutableList = findChannel(channelId)
    mutableList?.also { item ->
        return item.currentProgram
    }
    return null
}

/**
 * Keeps the first item for each (currentProgramName, programId) pair.
 */
fun List<TVProgramItem>.uniqueProgram(): List<TVProgramItem> {
    val uniqueIds = HashSet<kotlin.Pair<String, String>>()
    val uniqueKeyKeeper = ArrayList<TVProgramItem>()
    this.forEach { item ->
        if (uniqueIds.add(
                kotlin.Pair<String, String>(
                    item.currentProgramName,
                    item.programId
                )
            )
        ) {
            uniqueKeyKeeper.add(item)
        }
    }
    return uniqueKeyKeeper
}

/**
 * sortedWith is stable, so items with equal channelNumber keep their input order.
 */
fun List<TVProgramItem>.sortProgram(): List<TVProgramItem> {
    this.sortedWith { o1, o2 -> compareValues(o1.channelNumber, o2.channelNumber) }.apply {
        return this
    }
}

/**
 * Sums virtualProgramDuration over every item; an empty list gives 0.
 */
fun List<TVProgramItem>.programsDuration(): Long {
    return this.map { it.virtualProgramDuration }.sum()
}

fun List<ChannelEntity>.sortChannel(): List<ChannelEntity> {
    this.sortedWith { o1, o2 ->
        compareValues(o1.titleItem.channelNumber, o2.titleItem.channelNumber)
    }.apply {
        return this
    }
}

/**
 * Keeps virtual channels and channels with a current program, then orders them by
 * titleItem.channelNumber.
 */
fun List<ChannelEntity>.filterChannel(): List<ChannelEntity> {
    return filter {
        it.isVirtualChannel
                || it.currentProgram != null
    }.sortChannel()
}

fun List<ChannelEntity>.filterNoAssetsChannel(): List<ChannelEntity> {
    return filter {
        it.titleItem != null && !it.titleItem.isThirdPartyAVC
    }.sortChannel()
}

/**
 * Deduplication runs before sorting, so each kept channel is the first in input order, not the
 * lowest numbered.
 */
fun List<ChannelEntity>.uniqueSortedChannel(): List<ChannelEntity> {
    this.uniqueByChannelId().sortedWith { o1, o2 ->
        compareValues(o1.titleItem.channelNumber, o2.titleItem.channelNumber)
    }.apply {
        return this
    }
}

/**
 * A null map gives false.
 */
fun Map<String, List<TVProgramItem>>?.match(id: String): Boolean {
    this?.also { map ->
        return map.keys.any { id == it }
    }
    return false
}

/**
 * A null map or a missing key gives null.
 */
fun Map<String, List<TVProgramItem>>?.tvPrograms(id: String): List<TVProgramItem>? {
    this?.also { map ->
        return map[id]
    }
    return null
}

fun List<ChannelEntity>.addAVCChannelsIn(
    programs: Map<String, List<TVProgramItem>>,
    virtualPrograms: Map<String, List<TVProgramItem>>
): List<ChannelEntity> {
    // A channel passes if either map holds a non-empty list for its id.
    val filterChannels = filter { channel ->
        programs[channel.channelId].isNullOrEmpty().not() ||
                virtualPrograms[channel.channelId].isNullOrEmpty().not()
    }
    val avcChannels = ArrayList<ChannelEntity>()
    // Only ids that are keys of programs are collected. A channel with entries only in
    // virtualPrograms is kept when programs maps its id to an empty list, and dropped when
    // programs lacks the key.
    programs.keys.forEach {
        avcChannels.addAll(filterChannels.filter { item ->
            item.channelId == it
        })
    }
    return avcChannels.sortChannel()
}

/**
 * With no favourites the result is empty and dummyChannel is not added. Otherwise dummyChannel
 * follows the favourites, which are sorted by channel number.
 */
fun sortFavouriteChannels(
    oldList: List<ChannelEntity>,
    dummyChannel: ChannelEntity,
    channelsManager: ChannelInterface
): List<ChannelEntity> {
    val sortedChannelList = ArrayList<ChannelEntity>()
    oldList.forEach {
        it.isFavouriteChannel = channelsManager.isFavouriteChannel(it)
    }
    oldList.filter { item -> item.isFavouriteChannel }.also {
        sortedChannelList.addAll(it)
    }
    sortedChannelList.sortWith { o1, o2 ->
        compareValues(o1.titleItem.channelNumber, o2.titleItem.channelNumber)
    }
    if (sortedChannelList.size > 0) {
        sortedChannelList.add(dummyChannel)
    }
    return sortedChannelList
}

/**
 * Uses the same predicate as filterChannel, without the sort.
 */
fun List<ChannelEntity>.removeChannelsWithoutCurrentProgram(): List<ChannelEntity> {
    return filter { channel ->
        channel.isVirtualChannel || channel.currentProgram != null
    }
}

/**
 * Only allPrograms is consulted; a missing key or an empty list removes the channel.
 */
fun List<ChannelEntity>.removeEmptyChannels(allPrograms: Map<String, List<TVProgramItem>>): List<ChannelEntity> {
    return filter {
        allPrograms[it.channelId].isNullOrEmpty().not()
    }
}

/**
 * Overwrites existing keys, but skips empty values so the existing entry stays.
 */
fun HashMap<String, List<TVProgramItem>>.update(virtualProgram: Map<String, List<TVProgramItem>>) {
    virtualProgram.forEach { key, value ->
        if (!value.isNullOrEmpty()) {
            put(key, value)
        }
    }
}

/**
 * Items with a null programId never match.
 */
fun List<TVProgramItem>.findProgramIndex(programId: String): Int {
    val programs = filter {
        it.programId != null && it.programId == programId
    }
    if (programs.isEmpty()) return -1
    return indexOf(programs[0])
}

/**
 * A null or empty hidden list returns a copy of all channels. Otherwise a channel is dropped when
 * either its channelId or its epgChannelId is listed.
 */
fun filterHiddenChannels(
    channelEntities: List<ChannelEntity>,
    hiddenIdList: List<String>?
): List<ChannelEntity> {
    val visibleChannels = ArrayList<ChannelEntity>()
    if (hiddenIdList != null && hiddenIdList.isNotEmpty()) {
        channelEntities.forEach {
            if (!hiddenIdList.contains(it.channelId) && !hiddenIdList.contains(it.epgChannelId)) {
                visibleChannels.add(it)
            }
        }
    } else {
        visibleChannels.addAll(channelEntities)
    }

    return visibleChannels
}

/**
 * Reads hidden ids from the ChannelsManager instance and checks only channelId.
 */
fun filterHiddenChannels(channelEntities: List<ChannelEntity>): List<ChannelEntity> {
    val visibleChannels = ArrayList<ChannelEntity>()
    val hiddenIdList = ChannelsManager.getInstance().hiddenChannelIds
    if (hiddenIdList != null && hiddenIdList.isNotEmpty()) {
        channelEntities.forEach {
            if (!hiddenIdList.contains(it.channelId)) {
                visibleChannels.add(it)
            }
        }
    } else {
        visibleChannels.addAll(channelEntities)
    }
    return visibleChannels
}
