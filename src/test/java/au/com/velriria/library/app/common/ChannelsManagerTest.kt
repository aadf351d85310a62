/*
 * Checks how ChannelsManager builds the guide's channel ids: the box's channels are appended to
 * the saved comma-separated ids, each id at most once and matched as a whole. It also checks that
 * a channel's short-form mobile details flag is read back by its id. The manager is a shared
 * instance, so each test clears or sets the state it reads.
 */
package au.com.velriria.library.app.common

import androidx.test.core.app.ApplicationProvider
import au.com.velriria.library.app.wrapper.entity.ChannelEntity
import au.com.velriria.library.app.wrapper.entity.VisualDataEntity
import au.com.velriria.library.communication.entity.catalogue.TitleItem
import au.com.velriria.library.communication.entity.epg.DvbChannel
import au.com.velriria.library.communication.type.ContentType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ChannelsManagerTest {

    @Test
    fun channelIdsForTheGuideGetTheBoxsFreeToAirChannelsOnce() {
        val channels = ChannelsManager.getInstance()
        // Clearing first keeps box channels left by an earlier test out of the result.
        channels.allDvbChannels.clear()
        channels.allDvbChannels.addAll(listOf("11", "20", "345").map { DvbChannel(it, null, null, null, null, null, null) })
        channels.saveChannelIds("10,11")

        // 11 is already saved, so only 20 and 345 are appended. The second call returns the same
        // string, so repeated calls add nothing.
        assertEquals("10,11,20,345", channels.getChannelIds())
        assertEquals("10,11,20,345", channels.getChannelIds())
    }

    // A box channel whose id is part of a saved id ("1" in "10") is still added.
    @Test
    fun freeToAirIdInsideASavedIdIsStillAdded() {
        val channels = ChannelsManager.getInstance()
        channels.allDvbChannels.clear()
        channels.allDvbChannels.addAll(listOf("1", "11").map { DvbChannel(it, null, null, null, null, null, null) })
        channels.saveChannelIds("10,11")

        // Compared as whole ids, 1 is neither 10 nor 11, so it is appended.
        assertEquals("10,11,1", channels.getChannelIds())
    }

    // A virtual channel set to show short-form details on mobile, but not short-form in the guide.
    @Test
    fun detailsMobileSettingIsReadFromItsOwnFlag() {
        val channels = ChannelsManager.getInstance()
        channels.saveToChannelList(listOf(ChannelEntity(ApplicationProvider.getApplicationContext(), VisualDataEntity.EntityViewType.Channel, 1, 1)
            .apply { setTitleItem(TitleItem("C7", "C7", "C7", ContentType.Channel, null).apply { setShortFormDetailsMobile(true) }) }))

        assertTrue(channels.getShortFormDetailsMobile("C7"))
    }
}
