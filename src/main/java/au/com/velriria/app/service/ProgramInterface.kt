/*
 * Turns EPG responses into TVProgramItem lists and builds requests for virtual channel programs.
 * Each EPG row arrives as a list of strings whose column order is given by the response's meta
 * programFields. parseProgramFields maps those rows to Program objects. The two EPG methods then
 * filter the programs by time, wrap each one with ChannelFetcher.programItemFactory, and order
 * them by end time. Time is split into 4-hour blocks of 14400000 ms:
 * requestVirtualChannelsWithReturn computes the first block index and, through getBlocksCount, the
 * number of blocks, then returns the LiveData produced by the AVCRepository singleton.
 */
package au.com.velriria.app.service

import androidx.lifecycle.MutableLiveData

import au.com.velriria.library.app.common.ChannelFetcher
import au.com.velriria.library.app.common.findChannel
import au.com.velriria.library.app.wrapper.entity.ChannelEntity
import au.com.velriria.library.app.wrapper.entity.TVProgramItem
import au.com.velriria.library.communication.entity.epg.Program
import au.com.velriria.library.utility.common.Functionality
import au.com.velriria.network.model.EPGParser
import au.com.velriria.network.model.VirtualChannelProgram
import au.com.velriria.network.repository.AVCRepository

interface ProgramInterface {

    fun requestVirtualChannelsWithReturn(
        baseUrlString: String = au.com.velriria.app.BuildConfig.BASE_URL,
        cookie: String,
        capabilities: String,
        deviceId: String,
        virtualChannels: String,
        startTime: Long,
        duration: Long,
    ): MutableLiveData<VirtualChannelProgram> {
        // Index of the 4-hour block that contains startTime: 28800000 and 30000000 both give "2",
        // because integer division drops the remainder.
        val startBlock = (startTime / 14400000L).toString()
        val blockCount = getBlocksCount(startTime, duration)
        return AVCRepository.getInstance().requestAVCsWithBlockCount(
            baseUrlString,
            startBlock,
            virtualChannels,
            blockCount,
            cookie,
            capabilities,
            deviceId
        )

    }

    /**
     * Keys come from the response in its own key order, and LinkedHashMap keeps that order. No
     * entries are made when meta or programFields is null, or when a channel parses to no rows. A
     * channel with rows but none inside the window still gets an empty list.
     */
    fun getProgramsMapFromEPGResponse(
        channelEntityList: List<ChannelEntity>,
        epgDataResponse: EPGParser,
        startTime: Long,
        endTime: Long
    ): MutableMap<String, List<TVProgramItem>> {
        val epgMap = LinkedHashMap<String, List<TVProgramItem>>()
        val fields = epgDataResponse.meta?.programFields
        epgDataResponse.channels.keys.forEach { epgKey ->
            epgDataResponse.channels[epgKey]?.let { channelProgram ->
                if (fields != null) {
                    val programList = parseProgramFields(fields, channelProgram)
                    if (programList.isNotEmpty()) {
                        // May be null when no listed channel matches the key; channelBaseId is
                        // then set to null.
                        val matchedChannelEntity = channelEntityList.findChannel(epgKey)
                        val programItemList = ArrayList<TVProgramItem>()
                        programList.filter {
                            // Overlap test that keeps programs partly inside the window: for a
                            // window of 10..20, a program at 5..12 is kept and one at 20..25 is
                            // dropped.
                            it.end.toLong() > startTime && it.start < endTime
                        }.forEach { program ->
                            program.channelId = epgKey
                            val tvProgramItem =
                                ChannelFetcher.programItemFactory(
                                    program,
                                    matchedChannelEntity,
                                    epgDataResponse
                                )
                            tvProgramItem.channelBaseId = matchedChannelEntity?.titleItem?.baseId
                            programItemList.add(tvProgramItem)
                        }
                        // Ascending by end time, so the earliest-ending program comes first.
                        programItemList.sortWith { item1, item2 -> (item1.currentProgramEndTime - item2.currentProgramEndTime).toInt() }
                        epgMap[epgKey] = programItemList
                    }
                }
            }
        }
        return epgMap
    }

    /**
     * True if any channel in the list is free-to-air, whether or not it has programs.
     */
    fun ftaChannelLoadedSuccessfully(channelEntityList: List<ChannelEntity>): Boolean =
        channelEntityList.find { it.isFreeToAirChannel } != null

    /**
     * Needs a free-to-air channel whose channelId is also a key in the program map; a null map
     * gives false.
     */
    fun ftaChannelLoadedSuccessfully(
        channelEntityList: List<ChannelEntity>,
        programItemMap: Map<String, List<TVProgramItem>>?
    ): Boolean =
        programItemMap?.keys?.let {keySet ->
            channelEntityList.find {
                it.isFreeToAirChannel && (keySet.find { key -> key == it.channelId } != null)
            } != null
        } ?: false

    /**
     * Keeps this channel's programs that end after the server's current time and marks the
     * earliest-ending one as live on channelEntity. When onlyFetchTopShows is true the list stays
     * in row order.
     */
    fun getProgramListFromEPGResponse(
        channelEntity: ChannelEntity,
        epgDataResponse: EPGParser,
        onlyFetchTopShows: Boolean
    ): List<TVProgramItem> {
        val programItemList = ArrayList<TVProgramItem>()
        val fields = epgDataResponse.meta?.programFields
        epgDataResponse.channels[channelEntity.channelId]?.let { channelProgram ->
            if (fields != null) {
                val programList = parseProgramFields(fields, channelProgram)
                programList.forEach { program ->
                    if (program.end > Functionality.currentTimeAccordingToServer()) {
                        program.channelId = channelEntity.channelId
                        val tvProgramItem =
                            ChannelFetcher.programItemFactory(program, channelEntity, epgDataResponse)
                        programItemList.add(tvProgramItem)
                    }
                }
            }
        }
        // The kept program that ends first is the one currently airing.
        programItemList.minByOrNull { it.currentProgramEndTime }?.let { channelEntity.setLiveTVProgramItem(it) }
        if (!onlyFetchTopShows) {
            programItemList.sortWith { item1, item2 -> (item1.currentProgramEndTime - item2.currentProgramEndTime).toInt() }
        }
        return programItemList
    }

    /**
     * Looks up each column's position by name in fieldsList. A missing name gives index -1 and the
     * row access throws, and non-numeric start, end, rating or flags throw NumberFormatException.
     * Empty data gives an empty list.
     */
    fun parseProgramFields(fieldsList: List<String>, data: List<List<String>>): List<Program> {
        val programList = ArrayList<Program>()
        for (arrayList in data) {
            val id = arrayList[fieldsList.indexOf("id")]
            val title = arrayList[fieldsList.indexOf("title")]
            val start = arrayList[fieldsList.indexOf("start")].toLong()
            val end = arrayList[fieldsList.indexOf("end")].toLong()
            val synopsisId = arrayList[fieldsList.indexOf("synopsis_id")]
            val rating = arrayList[fieldsList.indexOf("rating")].toInt()
            val warnings = arrayList[fieldsList.indexOf("warnings")]
            val flags = arrayList[fieldsList.indexOf("flags")].toInt()
            val seriesLink = arrayList[fieldsList.indexOf("series_link")]
            val episodeTitle = arrayList[fieldsList.indexOf("episode_title")]
            val programId = arrayList[fieldsList.indexOf("program_id")]
            val team1 = arrayList[fieldsList.indexOf("team1")]
            val team2 = arrayList[fieldsList.indexOf("team2")]
            val matchId = arrayList[fieldsList.indexOf("match_id")]
            // The empty strings fill the constructor positions that are not read from the row.
            val program = Program(
                id,
                title,
                start,
                end,
                synopsisId,
                rating,
                warnings,
                flags,
                seriesLink,
                episodeTitle,
                "",
                programId,
                "",
                team1,
                team2,
                matchId,
                "",
                "",
            )
            programList.add(program)
        }
        return programList
    }

    /**
     * Joins the ids with commas and drops the trailing comma: ["a","b"] gives "a,b", and an empty
     * list gives "".
     */
    fun getChannelIdListString(channelIdList: List<String>): String {
        var channelIdListStr = ""
        channelIdList.forEach { channelIdListStr += "$it," }
        return if (channelIdListStr.isNotEmpty()) {
            channelIdListStr.substring(0, channelIdListStr.length - 1)
        } else {
            ""
        }
    }

    /**
     * Counts the blocks from the start of startTime's block up to startTime + duration, capped at
     * 42 blocks (168 hours).
     */
    fun getBlocksCount(startTime: Long, duration: Long): Int {
        // EPG data is requested in blocks of 4 hours
        val blockTimeInterval = 14400000L
        val blockTimeOffset = 1

        val startTimeAtBlockStartTime = (startTime / blockTimeInterval) * blockTimeInterval

        // The 1 ms offset makes an end that falls exactly on a block boundary count the next
        // block. With start 0 and duration 14400000 this gives 14400001, which is 1 block plus a
        // remainder, so 2. With start 18000000 and duration 3600000 it gives 21600000 - 14400000 +
        // 1 = 7200001, so 1 block.
        val dateEndTimeAtBlockStartTime = (startTime + duration) - startTimeAtBlockStartTime + blockTimeOffset
        var numberOfBlocks = (dateEndTimeAtBlockStartTime / blockTimeInterval).toInt()
        val remainder = dateEndTimeAtBlockStartTime % blockTimeInterval
        if (remainder > 0) {
            numberOfBlocks += 1
        }

        // Larger spans are cut to this many blocks.
        val maxForwardBlockCount = 42

        if (numberOfBlocks > maxForwardBlockCount) {
            numberOfBlocks = maxForwardBlockCount
        }

        return numberOfBlocks
    }

}
