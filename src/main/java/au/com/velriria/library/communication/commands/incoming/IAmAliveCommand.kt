/*
 * Decodes a JSON string with Moshi as DvbChannels and returns its dvbChannels list, or null when
 * fromJson yields null.
 */
package au.com.velriria.library.communication.commands.incoming

import au.com.velriria.library.communication.entity.epg.DvbChannel
import au.com.velriria.library.communication.entity.epg.DvbChannels
import com.squareup.moshi.Moshi

fun parseFtaDvbTriplets(dvbData: String): List<DvbChannel>?
{
    val moshi = Moshi.Builder().build()
    val jsonAdapter = moshi.adapter(DvbChannels::class.java)
    val dvbTriplets = jsonAdapter.fromJson(dvbData)

    return dvbTriplets?.dvbChannels
}
