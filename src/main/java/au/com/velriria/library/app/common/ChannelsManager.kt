package au.com.velriria.library.app.common

import android.app.Activity

import au.com.velriria.library.app.wrapper.entity.ChannelEntity
import au.com.velriria.library.app.wrapper.entity.VisualDataEntity
import au.com.velriria.library.communication.entity.catalogue.TitleItem
import au.com.velriria.library.communication.entity.epg.Dvb
import au.com.velriria.library.communication.entity.epg.DvbChannel
import au.com.velriria.library.communication.entity.epg.DvbSource
import au.com.velriria.library.communication.type.Source
import au.com.velriria.library.utility.common.DeviceManager
import au.com.velriria.library.utility.dvbChannelRepo.DvbChannelRepository
import au.com.velriria.library.utility.type.DvbChannelDb
import au.com.velriria.network.model.ChannelData
import au.com.velriria.network.model.V4Channel

import java.util.concurrent.CopyOnWriteArrayList

/**
 * get the list of all DVB ChannelsWrapper in the entire terminal Map.
 * @param terminalMap A map of terminals which link to the ChannelsWrapper.
 * @return The list of the DvbChannels.
 */
fun getAllDvbChannelsKt(terminalMap: Map<String, ChannelsManager.ChannelsWrapper>): List<DvbChannel> {
    // Channel lists are appended in the map's iteration order; a terminal whose dvbChannels is
    // null adds nothing.
    val result = mutableListOf<DvbChannel>()
    terminalMap.forEach { entry ->
        entry.value.dvbChannels?.let { result.addAll(it) }
    }
    return result
}

/**
 * get the list of the epgIds from the combined DVB ChannelsWrapper list.
 * @param dvbList The list of the combined DVB ChannelsWrapper.
 * @return the list of the epgIds.
 */
fun getAllDvbChannelsEpgIdList(dvbList: List<DvbChannel>): List<String> {
    // A null epgId becomes "" so the result keeps the same size and order as dvbList.
    return dvbList.map { it.epgId ?: "" }
}

/**
 * Checks whether the new list of the DVB ChannelsWrapper contains channels which are not in the
 * current list.
 *
 * @param dvbList The list of the combined DVB ChannelsWrapper.
 * @param newFtaList New list of ChannelsWrapper.
 *
 * @return True if new list contains the ChannelsWrapper which are not in the old list otherwise
 * false.
 */
fun containsNewDVBChannels(dvbList: List<DvbChannel>, newFtaList: List<DvbChannel>): Boolean =
        !dvbList.containsAll(newFtaList)

/**
 * Get all the dvb ChannelsWrapper and convert collection to the string. Only append the channel if the
 * channel id is not in the input String.
 *
 * @param input The input string of the channels which are parsable to the ChannelsWrapper.
 * @param channelsManager The source of the dvb channels.
 *
 * @return The comma separated ids of the dvb channels which are not in the input.
 **/
fun getFTAChannelIdsWithComma(input: String, channelsManager: ChannelInterface): String {
    var result = ""
    channelsManager.getAllDvbChannels().forEach {
        // The check is a case-insensitive match against each comma separated id in input, so "34"
        // is not skipped when input is "12,345,".
        if (input.split(",").none { existing -> existing.equals(it.id, true) }) {
            result += "${it.id},"
        }
    }

    // Drops the last separator; an empty result stays empty.
    if (result.endsWith(",")) {
        result = result.substring(0, result.length - 1)
    }
    return result
}

/**
 * Save all the subscribed channels into the system.
 *
 * @param channels The list of the subscribed channels.
 * @param channelsManager The target which stores the channel ids.
 */
fun saveChannelIdsWithComma(channels: ChannelData, channelsManager: ChannelInterface) {
    var result = ""
    channels.channels?.forEach {
        if (it.value.subscribed == true) {
            result += "${it.key},"
        }
    }
    // FTA ids are added only when at least one channel is subscribed, so with no subscriptions an
    // empty string is saved.
    if (result.isNotEmpty()) {
        // result still ends with "," here, so the FTA ids join directly; for example "5,7," plus
        // "9,11" gives "5,7,9,11".
        result += getFTAChannelIdsWithComma(result, channelsManager)
    }
    // A trailing comma is left only when no FTA id was appended.
    if (result.isNotEmpty() && result.endsWith(",")) {
        result = result.substring(0, result.length - 1)
    }
    channelsManager.saveChannelIds(result)
}

/**
 * Add all the channels into system
 */
fun saveAllChannelsToChannelManager(channelList: List<ChannelEntity>,
                                    virtualChannelList: List<ChannelEntity>?,
                                    channelsManager: ChannelInterface) {
    val allChannels = arrayListOf<ChannelEntity>()
    allChannels.addAll(channelList)
    if (virtualChannelList != null) {
        allChannels.addAll(virtualChannelList)
    }
    // Fills a missing titleItem channelId from the entity and never overwrites an existing one;
    // the passed entities are changed in place.
    allChannels.forEach { entity ->
        if (entity.titleItem.channelId == null && entity.channelId != null) {
            entity.titleItem.channelId = entity.channelId
        }
    }
    // The combined list holds both regular and virtual channels, while the virtual ones are also
    // saved on their own below.
    channelsManager.saveToChannelList(allChannels.uniqueSortedChannel())
    // A null virtual list is passed through as null.
    channelsManager.saveToAvcChannels(virtualChannelList?.uniqueSortedChannel())
}

/**
 * Generate the channel entity list based on the title item list and channel map.
 * @param titleItemList the title item list for generate the channel entity list.
 * @param channelMap For identify the channel with either it is supports fast channel feature.
 * @return channel entity list
 */
fun generateChannelEntityList(activity: Activity, titleItemList: List<TitleItem>,
                              channelMap: Map<Int, V4Channel>): List<ChannelEntity> {
    val entityList = arrayListOf<ChannelEntity>()
    // Two columns on small devices, otherwise three.
    val displayColumn = if (DeviceManager.isSmallDevice(activity)) 2 else 3

    titleItemList.forEach { titleItem ->
        val entity = ChannelEntity(activity, VisualDataEntity.EntityViewType.Channel,
                displayColumn, 1)
        // With no map entry the fast-channel flag keeps the ChannelEntity default; an entry whose
        // fastChannel is anything but exactly "true", including null, sets it to false.
        if (channelMap[titleItem.id?.toIntOrNull()] != null) {
            val fastChannel = channelMap[titleItem.id?.toIntOrNull()]?.settings?.fastChannel
            entity.setFastChannel("true" == fastChannel)
        }
        // The FTA check always uses the ChannelsManager singleton's DVB channels.
        entityList.add(setChannelEntity(titleItem, entity, ChannelsManager.getInstance()))
    }
    return entityList
}

/**
 * Sets the title item on the entity and marks it as a free to air channel when its epgId
 * matches one of the DVB ChannelsWrapper.
 *
 * @param titleItem The title item to set on the entity.
 * @param entity The required type of Entity set for ChannelEntity
 * @param channelsManager The source of the dvb channels.
 *
 * @return The entity for ChannelEntity instance.
 */
fun setChannelEntity(titleItem: TitleItem,
                     entity: ChannelEntity,
                     channelsManager: ChannelsManager): ChannelEntity {
    entity.apply {
        setIsShowDescription(true).setTitleItem(titleItem)

        val epgId = titleItem.epgId
        // The title's epgId is compared with both the epgId and the id of each DVB channel.
        if (isFTAChannel(epgId, channelsManager.allDvbChannels)) {
            // For a DVB source the EPG channel id comes from the source id, otherwise from the
            // title's channelId.
            setEpgChannelId(getFTAChannelIdByTriplets(titleItem))
            setFreeToAirChannel(true)
        }
    }
    return entity
}

/**
 * Check if the input string matches the epgId or Id of one of the DVB ChannelsWrapper.
 *
 * @param ftaChannelsList DVB ChannelsWrapper list.
 */
fun isFTAChannel(id: String, ftaChannelsList: List<DvbChannel>?): Boolean {
    // A null list means no channel is free to air.
    return ftaChannelsList?.any { id == it.epgId || id == it.id } ?: false
}

/**
 * Get the epgId from title item.
 * @return if the TitleItem contains the detail object of SourceItem and SourceItem is of
 * [Source.Dvb] type then return the epgId from SourceDvb.id,
 * otherwise return the channel id from TitleItem.channelId.
 */
fun getFTAChannelIdByTriplets(titleItem: TitleItem): String? {
    return if (titleItem.sourceItem != null && titleItem.sourceItem.type == Source.Dvb) {
        titleItem.sourceItem.id
    } else titleItem.channelId
}

/**
 * Store the dvb ChannelsWrapper into database.
 *
 * @param repository The repository of the DVB ChannelsWrapper stored in database.
 * @param allDvbChannels The list of the dvb ChannelsWrapper to store.
 */
fun ChannelsManager.saveDvbChannelsToDB(repository: DvbChannelRepository,
                                        allDvbChannels: List<DvbChannel>) {
    // One insert per channel; a null epgId is stored as "".
    allDvbChannels.forEach {
        repository.insert(
                DvbChannelDb(
                        id = it.id,
                        epgId = it.epgId ?: "",
                        name = it.name,
                        entitled = it.entitled,
                        is4k = it.is4k,
                        number = it.number,
                        triplet = it.source?.dvb?.triplet
                )
        )
    }
}

/**
 * Delete data from table for dvb channels.
 * @param repository The repository of the DVB ChannelsWrapper stored in database.
 */
fun ChannelsManager.clearDvbChannelsFromDB(repository: DvbChannelRepository) {
    repository.deleteAll()
}

/**
 * Retrieve dvb ChannelsWrapper from the database and convert it to the new list.
 *
 * @param repository The repository of the DVB ChannelsWrapper stored in database.
 * @return The list of the dvb ChannelsWrapper obtained from the database.
 */
fun ChannelsManager.getDvbChannelsFromDB(repository: DvbChannelRepository): CopyOnWriteArrayList<DvbChannel> {
    // Iterators over this list work on a snapshot and never throw ConcurrentModificationException.
    val result = CopyOnWriteArrayList<DvbChannel>()
    result.addAll(
            ArrayList<DvbChannelDb>().apply {
                addAll(repository.getAllDvbChannels())
            }.map {
                // A read-back channel always has a non-null source whose triplet may be null, and
                // an epgId saved as "" comes back as "", not null.
                DvbChannel(
                        id = it.id,
                        epgId = it.epgId,
                        name = it.name,
                        entitled = it.entitled,
                        is4k = it.is4k,
                        number = it.number,
                        source = DvbSource(
                                dvb = Dvb(triplet = it.triplet)
                        )
                )
            }
    )
    return result
}
