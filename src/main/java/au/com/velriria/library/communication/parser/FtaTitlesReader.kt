/*
 * Streams a UTF-8 JSON body into an FtaTitlesResponse, which holds title items keyed by the member
 * names of the top-level "titles" object. parse walks the top level, parseTitles walks that
 * object, and parseTitle reads each item's string fields. Other members and null values are
 * skipped at every level. The response is always built with null as its first argument.
 */
package au.com.velriria.library.communication.parser

import android.util.JsonReader
import android.util.JsonToken

import au.com.velriria.library.communication.entity.FtaTitlesResponse
import au.com.velriria.library.communication.entity.catalogue.TitleItem
import au.com.velriria.library.communication.type.ContentSubType
import au.com.velriria.library.communication.type.ContentType

import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.util.HashMap

open class FtaTitlesReader : JSONMainObject() {
    @Throws(IOException::class)
    fun parse(inputStream: InputStream): FtaTitlesResponse {
        // use closes the reader and the stream whether parsing returns or throws.
        JsonReader(InputStreamReader(inputStream, "UTF-8")).use { jsonReader ->
            var ftaTitles: Map<String, TitleItem>? = null

            jsonReader.beginObject()
            while (jsonReader.hasNext()) {
                val name = jsonReader.nextName()
                if (jsonReader.peek() != JsonToken.NULL) {
                    if (name == "titles") {
                        ftaTitles = parseTitles(jsonReader)
                    } else {
                        jsonReader.skipValue()
                    }
                } else {
                    jsonReader.skipValue()
                }
            }
            jsonReader.endObject()

            return FtaTitlesResponse(null, ftaTitles)
        }
    }

    @Throws(IOException::class)
    private fun parseTitles(jsonReader: JsonReader): Map<String, TitleItem>? {
        val titles = HashMap<String, TitleItem>()

        jsonReader.beginObject()
        while (jsonReader.hasNext()) {
            val key = jsonReader.nextName()
            // Null titles are dropped, so their keys are absent from the map; a repeated key keeps
            // the last item parsed.
            if (jsonReader.peek() != JsonToken.NULL) {
                titles.put(key, parseTitle(jsonReader))
            } else {
                jsonReader.skipValue()
            }
        }
        jsonReader.endObject()

        // Without any non-null titles this gives null, not an empty map; for example, {"titles":
        // {"x": null}} yields null, as does a body with no titles member.
        return if (titles.isEmpty()) null else titles
    }

    @Throws(IOException::class)
    private fun parseTitle(jsonReader: JsonReader): TitleItem {
        var id: String? = null
        var baseItemId: String? = null
        var rootParentId: String? = null
        var packageId: String? = null
        var title: String? = null
        // Type and subtype are never read from the JSON, so every item gets Undefined for both.
        val contentType = ContentType.Undefined
        val subType = ContentSubType.Undefined
        var latestExternalId: String? = null


        jsonReader.beginObject()
        while (jsonReader.hasNext()) {
            val name = jsonReader.nextName()
            if (jsonReader.peek() != JsonToken.NULL) {
                // Each listed field must be a string or a number; an object or array there makes
                // nextString throw.
                when (name) {
                    "id" ->
                        id = jsonReader.nextString()
                    "base_item_id" ->
                        baseItemId = jsonReader.nextString()
                    "root_parent_id" ->
                        rootParentId = jsonReader.nextString()
                    "title" ->
                        title = jsonReader.nextString()
                    "package_id" ->
                        packageId = jsonReader.nextString()
                    "latest_external_id" ->
                        latestExternalId = jsonReader.nextString()
                    else -> jsonReader.skipValue()
                }
            } else {
                jsonReader.skipValue()
            }
        }
        jsonReader.endObject()

        // Fields that are absent or null in the item stay null in the TitleItem.
        return TitleItem(id, baseItemId, baseItemId, rootParentId, packageId, title, contentType, subType,
                latestExternalId)
    }
}
