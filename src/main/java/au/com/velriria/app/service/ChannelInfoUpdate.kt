package au.com.velriria.app.service

import au.com.velriria.library.app.common.ChannelsManager
import au.com.velriria.library.app.wrapper.entity.ChannelEntity
import au.com.velriria.library.communication.entity.catalogue.TitleItem

interface ChannelInfoUpdate {
    /**
     * Does nothing until the ChannelsManager holds an all-channels response. A channel missing
     * from that map gets a null URL, overwriting any earlier value.
     */
    fun setHlsChannelImageUrl(channelList: List<ChannelEntity>) {
        /**
         * Copies hlsChannelImageUrl from the all-channels response held in the ChannelsManager
         * singleton onto the title items of the non free-to-air channels.
         */
        ChannelsManager.getInstance().allChannelsResponse?.let { channelMap ->
            channelList.filter {
                // Free-to-air channels keep whatever image URL they already have.
                !it.isFreeToAirChannel
            }.forEach { channelEntity ->
                channelEntity.titleItem?.let { titleItem ->
                    titleItem.hlsChannelImageUrl = channelMap[channelEntity.channelId]?.hlsChannelImageUrl
                }
            }
        }
    }
}
