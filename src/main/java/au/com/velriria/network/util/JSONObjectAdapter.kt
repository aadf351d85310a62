package au.com.velriria.network.util

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.ToJson

import okio.Buffer

import org.json.JSONException
import org.json.JSONObject

class JSONObjectAdapter {

    @FromJson
    fun fromJson(reader: JsonReader): JSONObject? {

        // Objects come back as a Map; arrays, strings, numbers and JSON null all give null below.
        val value = reader.readJsonValue()

        if (value is Map<*, *>) {
            return try {
                JSONObject(value)

            } catch (e: JSONException) {
                // Json object isn't valid
                null
            }

        } else {
            // Json object isn't a map
            return null
        }
    }

    @ToJson
    fun toJson(writer: JsonWriter, value: JSONObject?) {
        value?.let {
            // Writes the text as raw JSON so it is not quoted as a string; a null object writes
            // nothing.
            writer.value(Buffer().writeUtf8(it.toString()))
        }
    }

}
