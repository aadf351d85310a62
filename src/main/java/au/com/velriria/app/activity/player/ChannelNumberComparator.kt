/*
 * Sorts channel entities ascending by the channel number in their title item; compareValues puts a
 * null number before any other.
 */
package au.com.velriria.app.activity.player

import au.com.velriria.library.app.wrapper.entity.ChannelEntity

/**
 * Orders ChannelEntity objects by their channel number.
 */
class ChannelNumberComparator : Comparator<ChannelEntity> {
    override fun compare(first: ChannelEntity, second: ChannelEntity): Int = compareValues(first.titleItem.channelNumber, second.titleItem.channelNumber)
}
