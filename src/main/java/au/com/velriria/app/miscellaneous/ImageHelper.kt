/*
 * Resolves image URLs for channels and recordings. The channel function looks the channel up by
 * its EPG ID. The recording function works out the program, branded-channel and EPG channel IDs,
 * then falls back through the ImageHelper lookups.
 */
package au.com.velriria.app.miscellaneous

import android.content.Context
import au.com.velriria.library.app.common.ChannelsManager
import au.com.velriria.library.app.wrapper.entity.RecordingEntity
import au.com.velriria.library.utility.common.ObjectTool
import au.com.velriria.library.utility.displayingbitmaps.ImageSize

fun getChannelImage(epgChannelID: String, channelsManager: ChannelsManager, type: ImageHelper.ChannelImageType, size: ImageHelper.ChannelImageSize): String? {
    var imageUrl: String? = null
    //   Make sure epgChannelID is in the channel list
    val channelList = channelsManager.getAllChannelList()?.filter { it.titleItem.epgId == epgChannelID }
    // The non-empty check keeps the first() call below from throwing when nothing matches.
    if (!channelList.isNullOrEmpty()) {
        // Calls getAllChannelList again instead of using the filtered list, so both calls must see
        // the same channels.
        val channelItem = channelsManager.getAllChannelList()?.first { it.titleItem.epgId == epgChannelID }
        channelItem?.titleItem?.getChannelImageUrl(type.value, size.value)?.let {
            imageUrl = it
        }
    }
    return imageUrl
}


fun getImageUrlForEPGItems(context: Context?, entity: RecordingEntity, imageSize: ImageSize): String? {
    var programID: String? = entity.programItem?.programId
    val seriesLinkID: String? = entity.titleItem?.seriesLinkId

    // Without a program ID, the last six characters of a series link ID of at least six characters
    // are used; a 10-character ID gives substring(4).
    if (programID == null && seriesLinkID != null && seriesLinkID.length >= 6) {
        programID = seriesLinkID.substring(seriesLinkID.length - 6)
    }

    // The branded channel ID is taken from the title's channel or EPG IDs, then from the
    // program's, each pair resolved through ObjectTool.getValue.
    val value = entity.titleItem?.let { ObjectTool.getValue(it.channelId, it.epgId) }
    val brandedChannelID = ObjectTool.getValue(value,
        entity.programItem?.let { ObjectTool.getValue(it.channelId, it.epgChannelId) })
    val epgChannelID: String? = ObjectTool.getValue(entity.titleItem?.epgId,
        entity.programItem?.epgChannelId
    )

    // All three lookups run every time, even when a program image is found.
    var imageUrl: String? = ImageHelper.getProgramImageUrl(context, programID, imageSize)
    val brandedChannelImage: String? = ImageHelper.getBrandedChannelImage(context, brandedChannelID, epgChannelID, imageSize)
    val channelImage: String? = ImageHelper.getChannelImage(brandedChannelID)
    //# NOTE: If programImageURL fails, an image for the corresponding branded channel will be shown.
    //#		If the branded channel has no image then the generic channel image will
    //#		be shown.
    if (imageUrl == null) {
        imageUrl = brandedChannelImage ?: channelImage
    }
    return imageUrl
}
