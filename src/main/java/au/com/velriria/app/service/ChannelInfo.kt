/*
 * Helper defaults for channel handling: flattening a channel map into catalogue title items,
 * joining DVB channel ids into one comma-separated string on a given dispatcher, matching an id
 * against free-to-air channels, and filling channel URL placeholders from device, clock, user
 * agent and postcode state. No state is held here.
 */
package au.com.velriria.app.service

import au.com.velriria.library.app.common.DvbTripletsInterface
import au.com.velriria.library.app.common.StateManager
import au.com.velriria.library.app.wrapper.viewpolicy.ViewPolicyHelper
import au.com.velriria.library.communication.entity.catalogue.TitleItem
import au.com.velriria.library.communication.entity.epg.DvbChannel
import au.com.velriria.library.utility.common.DeviceManager
import au.com.velriria.network.model.V4Channel

import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import java.util.concurrent.CopyOnWriteArrayList

import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

interface ChannelInfo: DvbTripletsInterface {

    /**
     * Map keys are ignored. Titles from each channel are appended in the map's iteration order,
     * and a channel that yields none adds nothing.
     */
    fun convertToTitleList(channelMap: Map<Int, V4Channel>): List<TitleItem> {
        val list = ArrayList<TitleItem>()
        val iterator: Iterator<*> = channelMap.entries.iterator()

        while (iterator.hasNext()) {
            val entry = iterator.next() as Map.Entry<*, V4Channel>
            val titleItems = ViewPolicyHelper.convertTitleItems(entry.value)
            if (titleItems.isNotEmpty()) {
                list.addAll(titleItems)
            }
        }
        return list
    }

    fun getDvbChannelIdList(allDvbChannels: CopyOnWriteArrayList<DvbChannel>?, dvbContext: ExecutorCoroutineDispatcher): String {

        // runBlocking holds the calling thread until the loop on dvbContext has returned its
        // string.
        return runBlocking {
            withContext(dvbContext) {
                var dvbChannelIdList = ""
                if (allDvbChannels != null) {
                    // For ids "7" and "9" the loop builds "7,9," and the trim below gives "7,9". A
                    // null or empty list yields "".
                    for (dvbChannel in allDvbChannels) {
                        dvbChannelIdList += dvbChannel.id + ","
                    }
                    if (dvbChannelIdList.endsWith(",")) {
                        dvbChannelIdList = dvbChannelIdList.dropLast(1)
                    }
                }
                dvbChannelIdList
            }
        }
    }

    /**
     * True if id equals the epgId or id of any listed channel, and false for a null list.
     * return@forEach only ends the current lambda call, so later channels are still visited.
     */
    private fun isFTAChannel(id: String, ftaChannelsList: List<DvbChannel>?): Boolean {
        var isFTA = false
        ftaChannelsList?.forEach { channel ->
            if (id == channel.epgId || id == channel.id) {
                isFTA = true
                return@forEach
            }
        }
        return isFTA
    }

    // Replaces the URL placeholders with URL-encoded device, time and user agent values
    fun injectFastChannelUrl(origUrl: String, isFastChannel: Boolean, userAgent: String): String {
        var url = origUrl

        // When isFastChannel is false the URL comes back unchanged. The postcode goes in as its
        // toString() text without encoding, and each placeholder is replaced wherever it occurs.
        if (isFastChannel) {
            val deviceId = URLEncoder.encode(DeviceManager.getInstance().deviceId, StandardCharsets.UTF_8.toString())
            val currentTimeMillis = URLEncoder.encode(System.currentTimeMillis().toString(), StandardCharsets.UTF_8.toString())
            val encodedUa = URLEncoder.encode(userAgent, StandardCharsets.UTF_8.toString())
            val postCode = StateManager.getInstance().postCode.toString()

            url = url.replace("{did}", deviceId)
                .replace("{cache_buster}", currentTimeMillis)
                .replace("{user_agent}", encodedUa)
                .replace("{postcode}", postCode)
        }
        return url
    }
}
