/*
 * Builds a ways-to-watch result for a carousel item from the EPG programs mapped to its id. It
 * also provides a helper that wraps an image URL in a sized image-service request.
 * formWaysToWatchJson first keeps one program per channel. For each remaining program it adds a
 * channel logo to a shared map and appends an epg entry carrying search details. The logo map and
 * the item title then go into the returned result.
 */
@file:JvmName("CarouselViewModelKt")

package au.com.velriria.app.newui.home.viewmodel

import android.net.Uri
import au.com.velriria.app.miscellaneous.ImageHelper
import au.com.velriria.library.app.common.ChannelsManager
import au.com.velriria.network.model.EpgData
import au.com.velriria.network.model.MetaDisplay
import au.com.velriria.network.model.SearchDetails
import au.com.velriria.network.model.WaysToWatch
import au.com.velriria.network.model.WaysToWatchImage
import au.com.velriria.network.model.WaysToWatchImageSingle
import au.com.velriria.network.model.WaysToWatchMeta
import au.com.velriria.network.model.WaysToWatchResult
import au.com.velriria.network.model.home.CarouselItem
import au.com.velriria.network.model.home.CarouselProgram

internal fun formWaysToWatchJson(
    carousel: CarouselItem?,
    epgPrograms: Map<String, List<CarouselProgram>?>?
): WaysToWatchResult? {
    if (carousel == null) {
        return null
    }

    // A null map or a missing key leaves epgList null. That still yields a result, with an empty
    // list and no logos.
    val epgListRaw = epgPrograms?.get(carousel.id)
    var epgList: List<CarouselProgram>? = null

    if (epgListRaw != null) {
        // Keep only the first program of each channel
        epgList = mutableSetOf<String?>()
            .let {
                // Set.add returns false for a channel id already seen, so filter keeps the first
                // program of each channel in list order. Programs with a null channelId share one
                // null slot, so only the first of them is kept.
                epgListRaw.filter { program -> it.add(program.channelId) }
            }
    }

    val waysToWatchList = mutableListOf<WaysToWatch>()

    val channelImages = mutableMapOf<String, Map<String, WaysToWatchImageSingle>>()
    epgList?.forEach { epg ->
        formChannelLogo(channelImages, epg)
        val epgData =
            EpgData("program_ids", "epg_program_details", "/v4/epg/programs_by_id?program_ids=${epg.programId}")
        val searchDetails = SearchDetails(
            epg.id,
            "epg",
            epg.start ?: 0L,
            epg.end ?: 0L,
            channelId = epg.channelId,
            channelName = getChannelName(epg.channelId ?: ""),
            programHwwId = epg.programId,
            applicationId = null,
            loggedIn = null,
            epgData = epgData
        )

        waysToWatchList.add(WaysToWatch(null, null, "epg", null, searchDetails, 0))
    }

    return WaysToWatchResult(
        WaysToWatchMeta(),
        "",
        MetaDisplay(carousel.title),
        null,
        waysToWatchList,
        null,
        WaysToWatchImage(null, channelImages, null, null),
        null
    )
}

/**
 * Looks the name up through the ChannelsManager singleton and gives null when the lookup finds no
 * channel.
 */
private fun getChannelName(id: String): String? {
    return ChannelsManager.getInstance().getChannelById(id)?.channelName
}

private fun formChannelLogo(
    channelImages: MutableMap<String, Map<String, WaysToWatchImageSingle>>,
    epg: CarouselProgram
) {
    val imageJson = mutableMapOf<String, WaysToWatchImageSingle>()
    val sizeMap = mutableMapOf<String, String>()

    val logoPreset = "channelimage_sui_110x62_offstate_channel"
    // A channel with no image still gets an entry, with an empty URL.
    val logoUrl = ImageHelper.getChannelImage(epg.channelId) ?: ""
    sizeMap[logoPreset] = logoUrl

    val logoType = "channel_logo_offstate"
    val logoImage = WaysToWatchImageSingle(null, sizeMap, null)
    imageJson[logoType] = logoImage

    // Each channel's map holds a single size preset for its off-state logo. A null channel id is
    // stored under the empty-string key.
    channelImages[epg.channelId ?: ""] = imageJson
}

/**
 * The receiver is encoded, so "a.png?w=1".imagePreset("110x62") ends in
 * "image_url=a.png%3Fw%3D1&size=110x62".
 */
fun String.imagePreset(size: String) = "http://static.media-images.example/v4/images/?image_url=${Uri.encode(this)}&size=$size"
