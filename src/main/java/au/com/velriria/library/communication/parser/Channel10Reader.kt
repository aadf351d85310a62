/*
 * Streams a channel listing from JSON into a Channel10Response. parse walks the top-level object,
 * sends "__meta__" to parseMeta and "channels" to parseEpgChannels, and skips every other key.
 * parseEpgChannels builds one TitleItem per channel key through parseEpgChannel. That method reads
 * flat fields, a nested "settings" object and an "images" object, which parseChannelImages reduces
 * to one logo URL through parseChannelImageData and parseUrlMap. Every helper consumes exactly one
 * JSON object, leaving the reader just past it, and skips null values.
 */
package au.com.velriria.library.communication.parser

import android.util.JsonReader
import android.util.JsonToken
import android.util.Log

import au.com.velriria.library.communication.entity.Channel10Response
import au.com.velriria.library.communication.entity.MetaResponse
import au.com.velriria.library.communication.entity.catalogue.SourceItem
import au.com.velriria.library.communication.entity.catalogue.TitleItem
import au.com.velriria.library.communication.type.ContentSubType
import au.com.velriria.library.communication.type.ContentType

import java.io.InputStream
import java.io.InputStreamReader
import java.util.HashMap

open class Channel10Reader : JSONMainObject() {

    /**
     * Parses the "sources" and "catchup_items" arrays of each channel.
     */
    private val catalogueReader = CatalogueReader()

    fun parse(inputStream: InputStream): Channel10Response {
        val jsonReader = JsonReader(InputStreamReader(inputStream, "UTF-8"))
        var channels: Map<String, TitleItem>? = null
        var metaResponse: MetaResponse? = null
        // Any exception here is logged at debug level and swallowed. Fields assigned before the
        // failure are still returned. Because channels is assigned only after parseEpgChannels
        // finishes, a failure inside it loses every channel.
        try {
            jsonReader.beginObject()

            while (jsonReader.hasNext()) {
                val mainName = jsonReader.nextName()
                if (jsonReader.peek() != JsonToken.NULL) {
                    when (mainName) {
                        "__meta__" -> metaResponse = parseMeta(jsonReader)
                        "channels" -> channels = parseEpgChannels(jsonReader)
                        else -> jsonReader.skipValue()
                    }
                } else {
                    jsonReader.skipValue()
                }
            }
            jsonReader.endObject()
        } catch (ex: Exception) {
            ex.message?.let { Log.d("Channel10Reader", it) }
        } finally {
            // Closing the JsonReader also closes the InputStreamReader and the input stream.
            jsonReader.close()
        }
        return Channel10Response(metaResponse, channels)
    }

    fun parseEpgChannels(jsonReader: JsonReader): Map<String, TitleItem>? {
        var channels: MutableMap<String, TitleItem> = HashMap<String, TitleItem>()

        jsonReader.beginObject()
        while (jsonReader.hasNext()) {
            val mainName = jsonReader.nextName()
            if (jsonReader.peek() != JsonToken.NULL) {
                // Keyed by the channel's object key. If a key appears twice, the later channel
                // replaces the earlier one.
                channels[mainName] = parseEpgChannel(jsonReader, mainName)
            }
            else{
                jsonReader.skipValue()
            }

        }
        jsonReader.endObject()
        // An empty or all-null "channels" object gives null, the same as a missing key.
        return if(channels.isEmpty()) null else channels
    }

    private fun parseEpgChannel(jsonReader: JsonReader, id: String): TitleItem {
        jsonReader.beginObject()

        // Defaults stay when a key is absent or null: number 0, flags 0, all strings null.
        var channelNumber: Int = 0
        var name : String? = null
        var image : String? = null
        var epgChannelId : String? = null
        var sources : List<SourceItem>? = null
        var catchupItems : List<String>? = null
        var schema: String? = null
        var catchupTabName: String? = null
        var appId: String? = null
        var hlsChannelImageUrl: String? = null
        var flags = 0


        while (jsonReader.hasNext()) {
            var key = jsonReader.nextName()
            if (jsonReader.peek() != JsonToken.NULL) {
                // Both "image" and "catch_up" write image, so it holds whichever came last in the
                // object.
                when (key) {
                    "number" -> channelNumber = jsonReader.nextInt()
                    "name" -> name = jsonReader.nextString()
                    "image" -> image = jsonReader.nextString()
                    "epg_id" -> epgChannelId = jsonReader.nextString()
                    "sources" -> sources = catalogueReader.parseSources(jsonReader)
                    "catchup_items" -> catchupItems = catalogueReader.parseStringList(jsonReader)
                    "catch_up" -> image = jsonReader.nextString()
                    "settings" -> {
                        // Only catchup_tab_name, schema and AppID_and are kept from "settings";
                        // other keys are skipped.
                        jsonReader.beginObject()
                        while (jsonReader.hasNext()) {
                            val settingKey: String = jsonReader.nextName()
                            // Null settings are consumed before continue, so the when never calls
                            // nextString on a null.
                            if (jsonReader.peek() == JsonToken.NULL) {
                                jsonReader.skipValue()
                                continue
                            }
                            when (settingKey) {
                                "catchup_tab_name" -> catchupTabName = jsonReader.nextString()
                                "schema" -> schema = jsonReader.nextString()
                                "AppID_and" -> appId = jsonReader.nextString()
                                else -> jsonReader.skipValue()
                            }
                        }
                        jsonReader.endObject()
                    }
                    "flags" -> flags = jsonReader.nextInt()
                    "images" -> hlsChannelImageUrl = parseChannelImages(jsonReader)
                    else -> jsonReader.skipValue()
                }
            }
            else{
                jsonReader.skipValue()
            }
        }

        val channelID = extractChannelNumberFromImageUrl(image)
        jsonReader.endObject()

        val titleItem =  TitleItem(id, null, null,
            epgChannelId, channelNumber, name,
            ContentType.Channel, ContentSubType.FTAChannel, 0, flags, -1)

        titleItem.isRestricted = false
        titleItem.channelId = epgChannelId

        titleItem.hlsChannelImageUrl = hlsChannelImageUrl

        val filteredSources = filterSourceItem(sources)
        titleItem.sourceItem = filteredSources

        titleItem.catchUpContentIdList = catchupItems

        // channelID comes from the image URL and may be null.
        titleItem.setCatchupStreamVariables(schema, catchupTabName, appId, channelID)

        return titleItem
    }

    // The channel number is the path segment between "/v2/epg/channels/" and "/image".
    private fun extractChannelNumberFromImageUrl(url: String?): String? {
        var channelNumber: String? = null
        try {
            // "/v2/epg/channels/" is 17 characters long, so the start index is 17 past where the
            // prefix is found.
            channelNumber = url?.substring(url.indexOf("/v2/epg/channels/") + "/v2/epg/channels/".length, url.indexOf("/image"))
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return channelNumber
    }

    private fun parseChannelImages(jsonReader: JsonReader) : String?{
        // Maps each image key to the presets map read for it.
        var images : MutableMap<String, Map<String, String>> = HashMap()
        var hashkey : String? = null

        jsonReader.beginObject()
        while (jsonReader.hasNext()) {
            hashkey = jsonReader.nextName()

            if (jsonReader.peek() != JsonToken.NULL) {
                val imageData = parseChannelImageData(jsonReader, hashkey)
                if (imageData != null) {
                    images[hashkey] = imageData
                }
            }
            else{
                jsonReader.skipValue()
            }
        }
        jsonReader.endObject()

        var image : String? = null
        // Only one preset is used: "channelimage_sui_110x62_offstate_channel" under
        // "channel_logo_offstate". If either level is missing, the result is null and
        // hlsChannelImageUrl stays null.
        if(!images.isNullOrEmpty()){
            val channelLogoOffstate = images["channel_logo_offstate"]
            channelLogoOffstate?.let {
                image = it["channelimage_sui_110x62_offstate_channel"]?.toString()
            }
        }

        return image
    }

    private fun parseChannelImageData(jsonReader: JsonReader, hashKey: String) : Map<String, String>{
        // Stays an empty map when "presets" is absent or null.
        var imageData : Map<String, String> = HashMap()

        jsonReader.beginObject()
        while (jsonReader.hasNext()) {
            val mainName = jsonReader.nextName()
            if (jsonReader.peek() != JsonToken.NULL) {
                when (mainName) {
                    "presets" -> imageData = parseUrlMap(jsonReader)
                    else -> jsonReader.skipValue()
                }
            }
            else{
                jsonReader.skipValue()
            }
        }
        jsonReader.endObject()

        return imageData
    }

    private fun parseUrlMap(jsonReader: JsonReader): Map<String, String> {
        var urlCollection : MutableMap<String, String> = HashMap()
        jsonReader.beginObject()
        while (jsonReader.hasNext()) {
            val key = jsonReader.nextName()
            if (jsonReader.peek() != JsonToken.NULL) {
                // nextString also returns numbers in string form. An object or array value throws,
                // and parse catches it.
                val value = jsonReader.nextString()
                urlCollection[key] = value
            }
            else{
                jsonReader.skipValue()
            }
        }
        jsonReader.endObject()
        return urlCollection
    }
}
