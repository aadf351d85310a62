/*
 * Contract for a channel store. It covers subscription checks, saving and reading channel ids as
 * one string, full and visible lists of regular and AVC channels, favourites, and DVB channels.
 * sortFavouriteChannels relies on isFavouriteChannel to pick the favourites it sorts.
 */
package au.com.velriria.library.app.common

import au.com.velriria.library.app.wrapper.entity.ChannelEntity
import au.com.velriria.library.communication.entity.epg.DvbChannel

interface ChannelInterface {
    fun isSubscribed(id: String): Boolean
    fun saveChannelIds(ids: String)
    fun getChannelIds(): String?
    fun getChannelById(id: String): ChannelEntity?
    fun saveToChannelList(list: List<ChannelEntity>?)
    fun saveToAvcChannels(list: List<ChannelEntity>?)
    fun getVisibleChannelList(): List<ChannelEntity>
    fun getVisibleAvcChannelList(): List<ChannelEntity>
    fun getAllChannelList(): List<ChannelEntity>
    fun getAllAvcChannelList(): List<ChannelEntity>
    fun isFavouriteChannel(channelEntity: ChannelEntity?): Boolean
    fun addFavouriteChannel(channelEntity: ChannelEntity?)
    fun removeFavouriteChannel(channelEntity: ChannelEntity?)
    fun removeAllFavouriteChannels()
    fun clearDvbChannels(clearCachedDvb: Boolean)
    fun getAllDvbChannels(): List<DvbChannel>
    fun isNowShowingChannel(channelId: String?): Boolean
}
