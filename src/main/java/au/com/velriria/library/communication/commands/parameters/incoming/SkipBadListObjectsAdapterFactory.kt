/*
 * Decodes JSON arrays into lists, dropping elements that fail to decode instead of failing the
 * whole list. For unannotated List types, the factory gives Moshi a SkipBadListObjectsAdapter
 * wrapped around Moshi's adapter for the element type. That adapter decodes each element from a
 * peeked copy and then skips the element on the real reader, so one bad entry leaves the stream at
 * the next element. Serialising is unsupported.
 */
package au.com.velriria.library.communication.commands.parameters.incoming

import android.util.Log

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import java.lang.reflect.Type

class SkipBadListObjectsAdapterFactory : JsonAdapter.Factory {

    private class SkipBadListObjectsAdapter<T>(private val elementAdapter: JsonAdapter<T>) : JsonAdapter<List<T>>() {
        override fun fromJson(reader: JsonReader): List<T> {
            val result = mutableListOf<T>()
            reader.beginArray()
            while (reader.hasNext()) {
                try {
                    // To skip bad entries, we parse a peeked copy of each json entry and keep the result if
                    // parsing succeeds; the original value is always skipped afterwards.
                    val element = elementAdapter.fromJson(reader.peekJson())
                    // Elements that decode to null are dropped along with failures. For example,
                    // [1,null,"x",3] read as a List of Int yields [1,3].
                    if (element != null) {
                        result += element
                    }
                } catch (_: JsonDataException) {
                    Log.e("decoder","error")
                }
                // This runs after both success and failure, because decoding happened on the
                // peeked copy and the real reader has not moved yet.
                reader.skipValue()
            }
            reader.endArray()
            return result
        }

        override fun toJson(writer: JsonWriter, value: List<T>?) {
            throw UnsupportedOperationException("SkipBadListObjectsAdapter is only used to deserialize objects")
        }
    }

    override fun create(type: Type, annotations: MutableSet<out Annotation>, moshi: Moshi): JsonAdapter<*>? {
        // Returning null lets Moshi try its other factories, so annotated lists and non-List types
        // are unaffected.
        return if (annotations.isEmpty() && Types.getRawType(type) == List::class.java) {
            val elementAdapter = moshi.adapter<Any>(Types.collectionElementType(type, List::class.java))
            SkipBadListObjectsAdapter<Any>(elementAdapter)
        } else {
            null
        }
    }
}
