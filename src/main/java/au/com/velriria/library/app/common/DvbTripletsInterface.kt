package au.com.velriria.library.app.common

import au.com.velriria.library.communication.entity.epg.DvbChannel

/**
 * Interface to get the triplets value.
 */
interface DvbTripletsInterface {

    /**
     * This method only extract the triplet list from the List<DvbChannel> for each
     * of the channels and convert the List<String?> to the string for api calls.
     *
     * @param allDvbChannels List of the all dvb channels.
     *
     * @return String collection of the Triplet values or "1" when there are none.
     */
    fun getTripletsString(allDvbChannels: List<DvbChannel>?): String {
        // Null triplets are skipped; for example triplets "a", null, "b" give "a,b".
        var result = ""
        val resultKt = mutableListOf<String?>().apply {
            val triplets = arrayListOf<DvbChannel>()
            triplets.addAll(allDvbChannels ?: emptyList())
            addAll(triplets.map {
                it.source?.dvb?.triplet
                        ?.also { value ->
                            result += "$value,"
                        }
            })
        }

        // Removes the separator added after the last triplet.
        if (result.endsWith(",")) {
            result = result.dropLast(1)
        }

        // With no channels, a null list, or only null triplets, "1" is returned.
        return if (result.isEmpty()) {
            "1"
        } else {
            result
        }
    }
}
