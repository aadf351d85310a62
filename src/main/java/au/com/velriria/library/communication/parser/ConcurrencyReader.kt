/*
 * Reads a UTF-8 JSON concurrency response from a stream into a ConcurrencyResponse. The response
 * covers metadata, the devices now in use, the labels of devices that may be removed, a
 * reservation time, a re-registration flag, remaining modification counts and a VOD concurrency
 * limit. parse walks the top-level object and hands nested objects and arrays to private helpers.
 * The yearly and monthly counts are not returned by their helper; it writes them to two instance
 * fields, and parse reads those fields when it builds the result. At every level, keys whose value
 * is JSON null are skipped, so the matching variable keeps its starting value.
 */
package au.com.velriria.library.communication.parser

import android.util.JsonReader
import android.util.JsonToken

import au.com.velriria.library.communication.entity.ConcurrencyResponse
import au.com.velriria.library.communication.entity.MetaResponse
import au.com.velriria.library.communication.entity.concurrency.ConcurrencyDevice

import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.util.ArrayList

open class ConcurrencyReader : JSONMainObject() {
    /**
     * Set only by parseRemainingMods. It starts at 0 and stays 0 when "remaining_mods" or its
     * "yearly" or "monthly" key is absent.
     */
    private var yearlyModsLeft = 0
    private var monthlyModsLeft = 0

    @Throws(IOException::class)
    fun parse(inputStream: InputStream): ConcurrencyResponse {
        // use closes the reader, and with it the stream, even when parsing throws.
        JsonReader(InputStreamReader(inputStream, "UTF-8")).use { reader ->
            var metaResponse: MetaResponse? = null
            var currentDevices: MutableList<ConcurrencyDevice> = ArrayList()
            var kickableDevices: MutableList<String> = ArrayList()
            var reservationTime: Long = 0
            var isReRegister = false
            // -1 is what the response carries when "vod_concurrency_limit" is absent or null.
            var vodConcurrencyLimit = -1

            reader.beginObject()
            while (reader.hasNext()) {
                val name = reader.nextName()
                // Peeking first lets a null value be consumed here instead of reaching a typed
                // read such as nextString, which throws on a null token.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue()
                    continue
                }
                when (name) {
                    "__meta__" -> metaResponse = parseMeta(reader)
                    "devices" -> kickableDevices = parseKickableDevices(reader)
                    "current_devices" -> currentDevices = parseCurrentDevices(reader)
                    "current_reservation" -> reservationTime = nextLong(reader, reservationTime)
                    "new_registered" -> isReRegister = nextBoolean(reader)
                    "remaining_mods" -> parseRemainingMods(reader)
                    "vod_concurrency_limit" -> vodConcurrencyLimit = nextInt(reader)
                    else -> reader.skipValue()
                }
            }
            reader.endObject()
            return ConcurrencyResponse(metaResponse, currentDevices, kickableDevices, reservationTime, yearlyModsLeft, monthlyModsLeft, isReRegister, vodConcurrencyLimit)
        }
    }

    @Throws(IOException::class)
    private fun parseRemainingMods(reader: JsonReader) {
        reader.beginObject()
        while (reader.hasNext()) {
            val name = reader.nextName()

            if (reader.peek() == JsonToken.NULL) {
                reader.skipValue()
                continue
            }

            when (name) {
                "yearly" -> yearlyModsLeft = nextInt(reader)
                "monthly" -> monthlyModsLeft = nextInt(reader)
                else -> reader.skipValue()
            }
        }
        reader.endObject()
    }

    @Throws(IOException::class)
    private fun parseCurrentDevices(reader: JsonReader): MutableList<ConcurrencyDevice> {
        val list: MutableList<ConcurrencyDevice> = ArrayList()
        // Ids run from 1 in array order over the non-null entries, so [device, null, device] gives
        // ids 1 and 2.
        var id = 1
        reader.beginArray()
        while (reader.hasNext()) {
            if (reader.peek() == JsonToken.NULL) {
                reader.skipValue()
                continue
            }
            parseDevice(reader, id).let {
                if (it != null) {
                    list.add(it)
                    id++
                }
            }
        }
        reader.endArray()
        return list
    }

    @Throws(IOException::class)
    private fun parseKickableDevices(reader: JsonReader): MutableList<String> {
        val list: MutableList<String> = ArrayList()
        reader.beginArray()
        while (reader.hasNext()) {
            if (reader.peek() == JsonToken.NULL) {
                reader.skipValue()
                continue
            }
            // Each non-null entry must be a string, since nextString is used with no type check.
            list.add(reader.nextString())
        }
        reader.endArray()
        return list
    }

    @Throws(IOException::class)
    private fun parseDevice(reader: JsonReader, id: Int): ConcurrencyDevice? {
        // A device missing "label" or "reservation" keeps "" or -1 here.
        var label = ""
        var reservation: Long = -1
        reader.beginObject()
        while (reader.hasNext()) {
            val name = reader.nextName()

            if (reader.peek() == JsonToken.NULL) {
                reader.skipValue()
                continue
            }

            when (name) {
                "label" -> label = reader.nextString()
                "reservation" -> reservation = nextLong(reader, reservation)
                else -> reader.skipValue()
            }
        }
        reader.endObject()
        return ConcurrencyDevice(label, reservation, id)
    }
}
