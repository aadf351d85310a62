/*
 * Reads a whole EPG response in two phases. First it streams the UTF-8 JSON, collecting the meta,
 * the channels with their raw program rows, a synopsis map and a catch-up map. Then, after the
 * reader is closed, it links these together. The meta's program field names drive ProgramReader,
 * which turns each channel's rows into programs, and each program then looks up its synopsis and
 * catch-up entry by id. The linking waits until every member has been read because the top-level
 * members may arrive in any order.
 */
package au.com.velriria.library.communication.parser

import android.util.JsonReader
import android.util.JsonToken

import au.com.velriria.library.communication.entity.EpgDataResponse
import au.com.velriria.library.communication.entity.EpgMetaResponse
import au.com.velriria.library.communication.entity.epg.Channels

import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.util.ArrayList
import java.util.HashMap

internal class EpgDataReader : JSONMainObject() {
    @Throws(IOException::class)
    fun parse(inputStream: InputStream): EpgDataResponse {
        val jsonReader = JsonReader(InputStreamReader(inputStream, "UTF-8"))

        var epgMetaResponse: EpgMetaResponse? = null
        var channels: Channels? = null
        var synopsis: Map<String, String>? = null
        var catchups: Map<String, Map<String, String?>?>? = null

        try {
            jsonReader.beginObject()
            while (jsonReader.hasNext()) {
                val name = jsonReader.nextName()
                if (jsonReader.peek() != JsonToken.NULL) {
                    when (name) {
                        "__meta__" ->
                            epgMetaResponse = parseEpgMeta(jsonReader)
                        "channels" ->
                            channels = ChannelReader.parseChannels(jsonReader)
                        "synopses" ->
                            synopsis = parseSynopsis(jsonReader)
                        "catchup" ->
                            catchups = CatchupReader.parseCatchUp(jsonReader)
                        else -> jsonReader.skipValue()
                    }
                } else {
                    jsonReader.skipValue()
                }
            }
            jsonReader.endObject()
        } catch (ex: Exception) {
            // Any failure, including runtime errors from the reader, reaches the caller as an
            // IOException, which matches the declared throws. An existing IOException is rethrown
            // rather than wrapped.
            throw if (ex is IOException) ex else IOException(ex)
        } finally {
            // Closing here, before the linking below, releases the stream even when parsing fails.
            jsonReader.close()
        }

        // Rows are decoded only when the meta carried program_fields and channels were read;
        // otherwise programList is not assigned here.
        if (epgMetaResponse != null && epgMetaResponse.programFields != null && channels != null) {
            val programReader = ProgramReader(epgMetaResponse.programFields!!)

            for (channel in channels.channelList!!) {
                channel.programList = programReader.parseProgramFields(channel.programParamsList)
            }
        }

        // This pass runs only when both synopses and channels were read, so catch-up data is
        // applied only inside it too.
        if (synopsis != null && channels != null) {
            for (channel in channels.channelList!!) {
                if (channel.programList != null) {
                    val programs = channel.programList!!
                    // Catch-up entries are grouped by channel id and then keyed by program id.
                    val catchupPrograms = catchups?.get(channel.channelId)
                    for (program in programs) {
                        // A program whose synopsis_id has no entry gets a null synopsis.
                        program.synopsis = synopsis[program.synopsis_id]
                        // The check uses containsKey rather than a non-null lookup, so a program
                        // listed with a null title id still counts as having catch-up, with
                        // catchupTitleId left null.
                        if (catchupPrograms != null && catchupPrograms.containsKey(program.getProgramId())) {
                            program.catchupTitleId = catchupPrograms[program.getProgramId()]
                            program.hasCatchup = true
                        }
                    }
                }
            }
        }

        return EpgDataResponse(epgMetaResponse, channels)
    }

    @Throws(IOException::class)
    fun parseEpgMeta(jsonReader: JsonReader): EpgMetaResponse {
        var currentCatalogue: String? = null
        var error: String? = null
        var message: String? = null
        // This stays -1 when no timestamp member is present; the current value is also passed into
        // nextLong with the reader.
        var timestamp: Long = -1
        var fields: List<String>? = null

        jsonReader.beginObject()
        while (jsonReader.hasNext()) {
            val name = jsonReader.nextName()
            if (jsonReader.peek() != JsonToken.NULL) {
                when (name) {
                    "current_catalogue" ->
                        currentCatalogue = jsonReader.nextString()
                    "message" ->
                        message = jsonReader.nextString()
                    "error" ->
                        error = jsonReader.nextString()
                    "program_fields" ->
                        fields = parseProgramFields(jsonReader)
                    "timestamp" ->
                        timestamp = nextLong(jsonReader, timestamp)
                    else -> jsonReader.skipValue()
                }
            } else {
                jsonReader.skipValue()
            }
        }
        jsonReader.endObject()

        return EpgMetaResponse(currentCatalogue, error, message, timestamp, fields)
    }

    @Throws(IOException::class)
    private fun parseProgramFields(jsonReader: JsonReader): List<String> {
        val fields = ArrayList<String>()
        jsonReader.beginArray()
        while (jsonReader.hasNext()) {
            fields.add(jsonReader.nextString())
        }
        jsonReader.endArray()
        return fields
    }

    @Throws(IOException::class)
    private fun parseSynopsis(jsonReader: JsonReader): Map<String, String> {
        val synopses = HashMap<String, String>()

        jsonReader.beginObject()
        while (jsonReader.hasNext()) {
            val id = jsonReader.nextName()
            // Values must be strings or numbers; a null value is skipped.
            if (jsonReader.peek() == JsonToken.NULL) {
                jsonReader.skipValue()
                continue
            }
            val synopsis = jsonReader.nextString()
            // A repeated id keeps the value that was read last.
            synopses.put(id, synopsis)
        }
        jsonReader.endObject()

        return synopses
    }
}
