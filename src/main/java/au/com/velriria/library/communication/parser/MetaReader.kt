/*
 * Reads a whole JSON response from a byte stream decoded as UTF-8 and keeps only the object under
 * the top-level "__meta__" key, skipping every other key. Because use closes the JsonReader, the
 * wrapped stream is closed when parsing ends or throws.
 */
package au.com.velriria.library.communication.parser

import android.util.JsonReader
import android.util.JsonToken

import au.com.velriria.library.communication.entity.MetaResponse

import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader

class MetaReader : JSONMainObject() {

    /**
     * Returns null when "__meta__" is missing or null; if the key repeats, the last one wins.
     */
    @Throws(IOException::class)
    fun parse(inputStream: InputStream): MetaResponse? {

        var metaResponse: MetaResponse? = null
        val jsonReader: JsonReader = JsonReader(InputStreamReader(inputStream, "UTF-8"))

        jsonReader.use { reader ->

            reader.beginObject()

            while (reader.hasNext()) {

                val nextName = reader.nextName()

                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue()
                } else {

                    when (nextName) {
                        "__meta__" -> metaResponse = parseMeta(reader)
                        else -> reader.skipValue()
                    }
                }
            }

            reader.endObject()
        }

        return metaResponse
    }
}
