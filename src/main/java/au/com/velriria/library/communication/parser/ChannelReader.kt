/*
 * Reads the EPG "channels" JSON object into Channels. Each member name becomes a channel id, and
 * each array of arrays becomes that channel's raw program rows of nullable strings. parseChannels
 * calls parseChannel once per channel, and parseChannel calls parseProgramParams once per row.
 * Each method consumes exactly the tokens it opens and closes, so the shared reader stays
 * positioned for the caller.
 */
package au.com.velriria.library.communication.parser

import android.util.JsonReader
import android.util.JsonToken

import au.com.velriria.library.communication.entity.epg.Channel
import au.com.velriria.library.communication.entity.epg.Channels

import java.io.IOException
import java.util.ArrayList

internal class ChannelReader {
    companion object {
        @Throws(IOException::class)
        fun parseChannels(jsonReader: JsonReader): Channels {
            val channels = ArrayList<Channel>()
            jsonReader.beginObject()
            while (jsonReader.hasNext()) {
                val channelId = jsonReader.nextName()
                // A channel whose value is null is left out of the list entirely.
                if (jsonReader.peek() != JsonToken.NULL) {
                    channels.add(parseChannel(channelId, jsonReader))
                } else {
                    jsonReader.skipValue()
                }
            }
            jsonReader.endObject()
            return Channels(channels)
        }

        @Throws(IOException::class)
        private fun parseChannel(channelId: String, jsonReader: JsonReader): Channel {
            val params = ArrayList<List<String?>>()
            jsonReader.beginArray()
            while (jsonReader.hasNext()) {
                params.add(parseProgramParams(jsonReader))
            }
            jsonReader.endArray()
            // An empty array gives a Channel with a null row list, not an empty one; for example,
            // "7": [] yields Channel("7", null).
            return Channel(channelId, if (params.isEmpty()) null else params)
        }


        @Throws(IOException::class)
        private fun parseProgramParams(jsonReader: JsonReader): ArrayList<String?> {
            val params = ArrayList<String?>()

            jsonReader.beginArray()
            while (jsonReader.hasNext()) {
                // Nulls are kept in place so that each column stays aligned; for example, ["a",
                // null, "b"] gives [a, null, b].
                if (jsonReader.peek() == JsonToken.NULL) {
                    params.add(null)
                    jsonReader.skipValue()
                } else {
                    params.add(jsonReader.nextString())
                }
            }
            jsonReader.endArray()

            return params
        }
    }
}
