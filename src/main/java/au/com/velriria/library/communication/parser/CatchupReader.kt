package au.com.velriria.library.communication.parser

import android.util.JsonReader
import android.util.JsonToken

class CatchupReader {
    companion object {
        /**
         * Each value must be a string or a number, because nextString returns a number in its
         * string form. A nested value throws; a key whose value is null is left out.
         */
        private fun parseProgramMapWithCatchUp(reader: JsonReader): HashMap<String, String?> {
            val map = HashMap<String, String?>()
            reader.beginObject()
            while (reader.hasNext()) {
                val key = reader.nextName()
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue()
                } else {
                    val value = reader.nextString()
                    map[key] = value
                }
            }
            reader.endObject()
            return map
        }

        /**
         * Maps each key to that key's map of strings. Every value must be an object or null, since
         * the inner parser starts with beginObject; a key whose value is null is left out.
         */
        fun parseCatchUp(jsonReader: JsonReader): Map<String, Map<String, String?>?> {
            val map: MutableMap<String, Map<String, String?>?> = HashMap()
            jsonReader.beginObject()
            while (jsonReader.hasNext()) {
                val key = jsonReader.nextName()
                if (jsonReader.peek() == JsonToken.NULL) {
                    jsonReader.skipValue()
                } else {
                    val value = parseProgramMapWithCatchUp(jsonReader)
                    map[key] = value
                }
            }
            jsonReader.endObject()
            return map
        }
    }
}
