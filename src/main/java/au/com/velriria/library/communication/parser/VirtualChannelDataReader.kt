/*
 * Stream-parses a virtual channel reply with Android's JsonReader into meta details, a title list
 * and a start key. parse walks the top-level keys and hands each value to a sub-reader. Every
 * sub-reader must consume exactly its own value so that the shared reader stays aligned for the
 * next key. JSON nulls and unknown keys are skipped throughout. Sub-readers throw on malformed
 * input, and parse catches this, so the result holds only the parts that finished before the
 * failure.
 */
package au.com.velriria.library.communication.parser

import android.util.JsonReader
import android.util.JsonToken
import au.com.velriria.library.communication.entity.AvailableAsset
import au.com.velriria.library.communication.entity.VirtualChannelDataResponse
import au.com.velriria.library.communication.entity.VirtualChannelMetaResponse
import au.com.velriria.library.communication.entity.VirtualChannelTitleResponse
import java.io.InputStream
import java.io.InputStreamReader

class VirtualChannelDataReader: JSONMainObject() {

    /**
     * filterOutAssets is passed on to parseTitles. Each local starts unset (null or 0) and is
     * filled only when its key appears, so a reply without titles yields a null list rather than
     * an empty one.
     */
    fun parse(inputStream: InputStream, filterOutAssets: Boolean) : VirtualChannelDataResponse {
        val jsonReader = JsonReader(InputStreamReader(inputStream, "UTF-8"))
        var metaResponse: VirtualChannelMetaResponse? = null
        var titles: List<VirtualChannelTitleResponse>? = null
        var startKey = 0L
        try {
            jsonReader.beginObject()
            while (jsonReader.hasNext()) {
                val key = jsonReader.nextName()
                // Peeking for NULL before dispatch keeps sub-readers from calling beginObject or
                // beginArray on a null token, which would throw.
                if (jsonReader.peek() != JsonToken.NULL) {
                    when (key) {
                        "__meta__" -> metaResponse = parseVirtualChannelMeta(jsonReader)
                        "titles" -> {
                            titles = parseTitles(jsonReader, filterOutAssets)
                        }
                        "tabs" -> startKey = parseItemListStart(jsonReader)
                        "synopses" -> parseSynopsis(jsonReader)
                        else -> jsonReader.skipValue()
                    }
                } else jsonReader.skipValue()
            }
            jsonReader.endObject()
        } catch (it: Exception) {
            it.printStackTrace()
        } finally {
            // Closing the JsonReader also closes the wrapped reader and input stream, so callers
            // cannot read the stream afterwards.
            jsonReader.close()
        }
        return VirtualChannelDataResponse(metaResponse, titles, startKey)
    }

    /**
     * Reads the tabs object, whose values are per-tab objects, and returns item_list_start from
     * the last tab that has one. For example, tabs {a:{item_list_start:5}, b:{item_list_start:9}}
     * gives 9, and no such key anywhere gives 0.
     */
    fun parseItemListStart(jsonReader: JsonReader) : Long {
        var startKey = 0L
        jsonReader.beginObject()
        while (jsonReader.hasNext()) {
            jsonReader.nextName()
            if (jsonReader.peek() != JsonToken.NULL) {
                jsonReader.beginObject()
                while (jsonReader.hasNext()) {
                    val key = jsonReader.nextName()
                    if (jsonReader.peek() != JsonToken.NULL) {
                        when (key) {
                            "item_list_start" -> startKey = jsonReader.nextLong()
                            else -> jsonReader.skipValue()
                        }
                    } else jsonReader.skipValue()
                }
                jsonReader.endObject()
            } else {
                jsonReader.skipValue()
            }
        }
        jsonReader.endObject()
        return startKey
    }

    /**
     * Missing or null keys keep their defaults: null for the strings and the field list, and -1
     * for the timestamp. The timestamp is read through the inherited nextLong helper, with the
     * current value passed along.
     */
    fun parseVirtualChannelMeta(jsonReader: JsonReader) : VirtualChannelMetaResponse {
        jsonReader.beginObject()
        var error: String? = null
        var message: String? = null
        var catalogue:String? = null
        var fields: List<String>? = null
        var oldestTimestamp = -1L




        while (jsonReader.hasNext()) {
            val key = jsonReader.nextName()


            if (jsonReader.peek() != JsonToken.NULL) {
                when (key) {
                    "current_catalogue" -> catalogue = jsonReader.nextString()
                    "program_fields" -> fields = parseProgramFields(jsonReader)
                    "error" -> error = jsonReader.nextString()
                    "message" -> message = jsonReader.nextString()
                    "timestamp" -> oldestTimestamp = nextLong(jsonReader, oldestTimestamp)
                    else -> jsonReader.skipValue()
                }
            } else jsonReader.skipValue()
        }
        jsonReader.endObject()
        return VirtualChannelMetaResponse(catalogue, error, message, oldestTimestamp, fields)
    }


    /**
     * Each element must be a string or a number, because nextString throws on null or nested
     * values and that error reaches the catch in parse.
     */
    private fun parseProgramFields(jsonReader: JsonReader): List<String> {
        val fields = mutableListOf<String>()
        jsonReader.beginArray()
        while (jsonReader.hasNext()) {
            fields.add(jsonReader.nextString())
        }
        jsonReader.endArray()
        return fields
    }


    /**
     * With filterOutAssets set, titles whose available_assets was missing, null or empty are
     * dropped. For example, three titles with assets [x], [] and none leave one title.
     */
    fun parseTitles(jsonReader: JsonReader, filterOutAssets: Boolean) : List<VirtualChannelTitleResponse> {
        val titles = mutableListOf<VirtualChannelTitleResponse>()
        jsonReader.beginArray()
        while (jsonReader.hasNext()) {
            titles.add(parseTitle(jsonReader))
        }
        jsonReader.endArray()
        return if(filterOutAssets) titles.filter { it.availableAssets?.isNotEmpty() ?: false } else titles
    }

    /**
     * Fields that are absent or null in the JSON keep their starting values: -1 for the times and
     * duration, 0 for flags, and null otherwise. String fields such as id may also arrive as
     * numbers, since nextString returns a number's text.
     */
    fun parseTitle(jsonReader: JsonReader): VirtualChannelTitleResponse {
        var availableFrom = -1L
        var availableTo = -1L
        var duration = -1L
        var rating:Int? = null
        var warningCodes: String? = null
        var availableAssets: List<AvailableAsset>? = null
        var synopsis: String? = null
        var image: String? = null
        var parentId: String? = null
        var rootParentId: String? = null
        var id: String? = null
        var title: String? = null
        var type: String? = null
        var subType: String? = null
        var flags = 0x0
        jsonReader.beginObject()
        while (jsonReader.hasNext()) {
            val key = jsonReader.nextName()
            if (jsonReader.peek() != JsonToken.NULL) {
                when (key) {
                    "available_assets" -> availableAssets = parseAvailableAssets(jsonReader)
                    "id" -> id = jsonReader.nextString()
                    "title" -> title = jsonReader.nextString()
                    "available_from" -> availableFrom = jsonReader.nextLong()
                    "available_to" -> availableTo = jsonReader.nextLong()
                    "synopsis" -> synopsis = jsonReader.nextString()
                    "image" -> image = jsonReader.nextString()
                    "parent_id" -> parentId = jsonReader.nextString()
                    "root_parent_id" -> rootParentId = jsonReader.nextString()
                    "type" -> type = jsonReader.nextString()
                    "sub_type" -> subType = jsonReader.nextString()
                    "flags" -> flags = jsonReader.nextInt()
                    "rating" -> rating = jsonReader.nextInt()
                    "warning_codes" -> warningCodes = jsonReader.nextString()
                    "duration" -> duration = jsonReader.nextLong()
                    else -> jsonReader.skipValue()
                }
            } else jsonReader.skipValue()
        }
        jsonReader.endObject()
        // Arguments are positional, so this order must follow the VirtualChannelTitleResponse
        // constructor, not the order in which keys are read.
        return VirtualChannelTitleResponse(
            id,
            parentId,
            rootParentId,
            title,
            type,
            subType,
            rating,
            warningCodes,
            synopsis,
            image,
            availableFrom,
            availableTo,
            duration,
            availableAssets,
            flags
        )
    }

    fun parseAvailableAssets(jsonReader: JsonReader) :ArrayList<AvailableAsset> {
        val assets = ArrayList<AvailableAsset>()
        jsonReader.beginArray()
        while (jsonReader.hasNext()) {
            assets.add(parseAvailableAsset(jsonReader))
        }
        jsonReader.endArray()
        return assets
    }

    /**
     * isHls starts as false rather than null, so an asset without is_hls counts as non-HLS. A
     * missing duration stays null.
     */
    fun parseAvailableAsset(jsonReader: JsonReader): AvailableAsset {
        var id: String? = null
        var type: String? = null
        var titleId: String? = null
        var path: String? = null
        var isHls: Boolean? = false
        var duration: Long? = null
        jsonReader.beginObject()
        while (jsonReader.hasNext()) {
            val key = jsonReader.nextName()
            if (jsonReader.peek() != JsonToken.NULL) {
                when (key) {
                    "id" -> id = jsonReader.nextString()
                    "type" -> type = jsonReader.nextString()
                    "title_id" -> titleId = jsonReader.nextString()
                    "path" -> path = jsonReader.nextString()
                    "is_hls" -> isHls = jsonReader.nextBoolean()
                    "duration" -> duration = jsonReader.nextLong()
                    else -> jsonReader.skipValue()
                }
            } else jsonReader.skipValue()
        }
        jsonReader.endObject()

        // The argument order is id, titleId, type, isHls, duration, path, which differs from the
        // read order above.
        return AvailableAsset(id, titleId, type, isHls, duration, path)
    }

    /**
     * Reads an object of string values keyed by name. Values are not null-checked, so a null value
     * makes nextString throw into the catch in parse.
     */
    fun parseSynopsis(jsonReader: JsonReader) : Map<String, String> {
        val map = HashMap<String, String>()
        jsonReader.beginObject()
        while (jsonReader.hasNext()) {
            val key = jsonReader.nextName()
            map[key] = jsonReader.nextString()
        }
        jsonReader.endObject()
        return map
    }
}
