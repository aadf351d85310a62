/*
 * Orders elements ascending by their title item's channel number; any element that is not a
 * ChannelEntity makes the cast throw.
 */
package au.com.velriria.app.service

import au.com.velriria.library.app.wrapper.entity.ChannelEntity

class FetchNextChannelComparator<T>: Comparator<T> {
    override fun compare(a: T, b: T) = compareValues((a as ChannelEntity).titleItem.channelNumber, (b as ChannelEntity).titleItem.channelNumber)
}
