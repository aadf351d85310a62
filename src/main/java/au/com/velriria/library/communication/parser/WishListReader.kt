/*
 * Stream-parses a wish list reply into meta details and a map from title id to a created value.
 * parse reads the top level, parseWishLists picks out only the VOD_WISHLIST object, and
 * parseWishList turns its entries into the map. use closes the reader and the stream even when
 * parsing throws. Errors are not caught here and reach the caller.
 */
package au.com.velriria.library.communication.parser

import android.util.JsonReader
import android.util.JsonToken
import au.com.velriria.library.communication.entity.MetaResponse
import au.com.velriria.library.communication.entity.WishListResponse
import java.io.InputStream
import java.io.InputStreamReader
import kotlin.io.use

class WishListReader: JSONMainObject() {

    fun parse(inputStream: InputStream) : WishListResponse {
        JsonReader(InputStreamReader(inputStream, "UTF-8")).use { jsonReader ->
            var metaResponse: MetaResponse? = null
            var wishLists: Map<String, Long>? = null

            jsonReader.beginObject()
            while (jsonReader.hasNext()) {
                val key = jsonReader.nextName()
                if (jsonReader.peek() != JsonToken.NULL) {
                    when (key) {
                        "__meta__" -> metaResponse = parseMeta(jsonReader)
                        "wishlists" -> wishLists = parseWishLists(jsonReader)
                        else -> jsonReader.skipValue()
                    }
                } else jsonReader.skipValue()
            }
            jsonReader.endObject()

            return WishListResponse(metaResponse, wishLists)
        }
    }

    /**
     * Any key other than VOD_WISHLIST is skipped, so a reply without it yields null. If the key
     * repeats, the last one wins.
     */
    private fun parseWishLists(jsonReader: JsonReader) : Map<String, Long>? {
        var wishLists: Map<String, Long>? = null
        jsonReader.beginObject()

        while (jsonReader.hasNext()) {
            val key = jsonReader.nextName()
            if (jsonReader.peek() != JsonToken.NULL) {
                when (key) {
                    "VOD_WISHLIST" -> wishLists = parseWishList(jsonReader)

                    else -> jsonReader.skipValue()
                }
            } else jsonReader.skipValue()
        }
        jsonReader.endObject()

        return wishLists
    }

    /**
     * Each entry name is a title id, and the entry is kept only when the inherited parseLong
     * returns a value for created. When no entries are kept, the result is null rather than an
     * empty map, which callers cannot tell apart from a missing wish list.
     */
    private fun parseWishList(jsonReader: JsonReader) : Map<String, Long>? {
        var wishList = HashMap<String, Long>()

        jsonReader.beginObject()
        while (jsonReader.hasNext()) {
            val titleId = jsonReader.nextName()
            if (jsonReader.peek() != JsonToken.NULL) {
                parseLong(jsonReader, "created")?.let { created ->
                    wishList[titleId] = created
                }
            } else jsonReader.skipValue()
        }

        jsonReader.endObject()

        return if(wishList.isEmpty()) null else wishList
    }
}
