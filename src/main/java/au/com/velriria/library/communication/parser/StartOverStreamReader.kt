/*
 * Reads a start-over stream descriptor from a single JSON object, keeping only startover_url and
 * expiry and skipping every other key. Either field stays null when its key is absent.
 */
package au.com.velriria.library.communication.parser

import android.util.JsonReader

import au.com.velriria.library.communication.entity.StartOverStream

import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader

class StartOverStreamReader {


    companion object {


        @Throws(IOException::class)
        fun parseStartOverStream(inputStream: InputStream): StartOverStream {
            try {

                val jsonReader = JsonReader(InputStreamReader(inputStream, "UTF-8"))
                jsonReader.beginObject()

                var startOverUrl: String? = null
                var expiry: Long? = null

                while (jsonReader.hasNext()) {
                    val key: String = jsonReader.nextName()
                    if (key == "startover_url") {
                        startOverUrl = jsonReader.nextString()
                    } else if (key == "expiry") {
                        expiry = jsonReader.nextLong()
                    } else {
                        jsonReader.skipValue()
                    }
                }

                jsonReader.endObject()
                jsonReader.close()

                return StartOverStream(startOverUrl, expiry)
            } catch (exception: Exception) {
                exception.printStackTrace()
                throw exception
            }
        }


    }
}
