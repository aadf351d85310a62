package au.com.velriria.library.communication.entity.epg

import com.squareup.moshi.JsonClass

/**
 *
{
"dvb": {
"triplet": "DAxNj_HBZ"
}
}
*/
@JsonClass(generateAdapter = true)
data class DvbSource(val dvb: Dvb?)
