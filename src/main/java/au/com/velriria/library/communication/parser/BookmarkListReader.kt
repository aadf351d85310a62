/*
 * Parses a bookmark response stream into metadata plus bookmarks keyed by title id. parse reads
 * the top level, and parseBookmarkLists picks the list under the empty-string key.
 * parseBookmarkList and parseBookmark then turn each entry into a Bookmark.
 */
package au.com.velriria.library.communication.parser

import android.util.JsonReader
import android.util.JsonToken
import android.util.Log

import au.com.velriria.library.communication.entity.BookmarkResponse
import au.com.velriria.library.communication.entity.MetaResponse
import au.com.velriria.library.utility.type.Bookmark

import java.io.InputStream
import java.io.InputStreamReader

open class BookmarkListReader : JSONMainObject() {

  private val TAG = "BookmarkListReader"

  fun parse(inputStream: InputStream): BookmarkResponse {
    var metaResponse: MetaResponse? = null
    var dictionary: Map<String, Bookmark>? = null
    val jsonReader = JsonReader(InputStreamReader(inputStream, "UTF-8"))
    // use closes the reader and the wrapped stream when parsing ends or throws.
    jsonReader.use { jsonReader ->
      jsonReader.beginObject()
      while (jsonReader.hasNext()) {
        val key = jsonReader.nextName()
        if (jsonReader.peek() != JsonToken.NULL) {
          when (key) {
            "__meta__" -> metaResponse = parseMeta(jsonReader)
            "bookmarks" -> {
              dictionary = parseBookmarkLists(jsonReader)
            }
            else -> jsonReader.skipValue()
          }
        } else {
          jsonReader.skipValue()
        }
      }
      jsonReader.endObject()
    }
    return BookmarkResponse(metaResponse, dictionary)
  }

  /**
   * Keeps only the empty-string entry, and a later one replaces an earlier one. {"": {"t1":
   * {"position": "12.6"}}} maps t1 to position 13.
   */
  private fun parseBookmarkLists(jsonReader: JsonReader): Map<String, Bookmark>? {
    var map: Map<String, Bookmark>? = null
    jsonReader.beginObject()
    while (jsonReader.hasNext()) {
      val key = jsonReader.nextName()
      if (jsonReader.peek() != JsonToken.NULL) {
        when (key) {
          "" -> map = parseBookmarkList(jsonReader)
          else -> jsonReader.skipValue()
        }
      } else {
        jsonReader.skipValue()
      }
    }
    jsonReader.endObject()
    return map
  }

  private fun parseBookmarkList(jsonReader: JsonReader): Map<String, Bookmark>? {
    val bookmarksMap = HashMap<String, Bookmark>()
    jsonReader.beginObject()
    while (jsonReader.hasNext()) {
      val key = jsonReader.nextName()
      if (jsonReader.peek() != JsonToken.NULL) {
        bookmarksMap[key] = parseBookmark(key, jsonReader)
      } else {
        jsonReader.skipValue()
      }
    }
    jsonReader.endObject()
    // Null, not an empty map, when there are no non-null entries.
    return if (bookmarksMap.isEmpty()) null else bookmarksMap
  }

  private fun parseBookmark(titleId: String, jsonReader: JsonReader): Bookmark {
    var label: String? = null
    var position: Long = 0
    jsonReader.beginObject()
    while (jsonReader.hasNext()) {
      val key = jsonReader.nextName()
      if (jsonReader.peek() != JsonToken.NULL) {
        // Each matched key must consume its value, so "created" is read even though the result is
        // dropped; otherwise the next nextName call would fail.
        when (key) {
          "label" -> label = jsonReader.nextString()
          "position" -> {
            // The value is read as text and rounded, so 12.4 gives 12. Non-numeric text is logged
            // and position stays 0.
            try {
              position = Math.round(java.lang.Double.valueOf(jsonReader.nextString()))
            } catch (e: Exception) {
              Log.d(TAG, "Invalid position for item_id #$titleId")
            }

          }
          "created" -> nextLong(jsonReader)
          else -> jsonReader.skipValue()
        }
      } else {
        jsonReader.skipValue()
      }
    }
    jsonReader.endObject()
    // The title id fills three fields, position comes from the parsed value, and the other
    // arguments are fixed.
    return Bookmark(titleId, titleId, position, 0.0, 0, "VOD", false, titleId, false)
  }

}
