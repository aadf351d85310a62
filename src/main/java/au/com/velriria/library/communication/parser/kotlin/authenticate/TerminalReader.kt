/*
 * Turns a JSON array of terminal objects into an array of SetTopBox values, keeping only usable
 * set-top boxes. parseTerminals walks the array and calls parseTerminal on each object.
 * parseTerminal returns null for entries that fail the filter, and parseTerminals then drops them.
 * The result is never null; it is empty when no entry passes.
 */
package au.com.velriria.library.communication.parser.kotlin.authenticate

import android.util.JsonReader
import android.util.JsonToken

import au.com.velriria.library.communication.commands.recipient.SetTopBox

class TerminalReader {

    fun parseTerminals(jsonReader: JsonReader) : Array<SetTopBox> {
        val terminals = ArrayList<SetTopBox>()

        jsonReader.beginArray()
        while(jsonReader.hasNext()) {

            val settopBox = parseTerminal(jsonReader)

            if (settopBox != null) {
                terminals.add(settopBox)
            }
        }
        jsonReader.endArray()

        return terminals.toTypedArray()
    }

    private fun parseTerminal(jsonReader: JsonReader) : SetTopBox? {

        var isActive                    = false
        var isEnabled                   = false
        var isPVREnabled                = false
        var settopId                    : String? = null
        var settopLinkedDeviceId        : String? = null
        var settopFriendlyName          : String? = null
        var settopType                  : String? = null

        jsonReader.beginObject()

        while(jsonReader.hasNext()) {

            val key = jsonReader.nextName()

            if(jsonReader.peek() != JsonToken.NULL) {
                when(key) {
                    // Settop Box information
                    "id"                -> settopId                 = jsonReader.nextString()
                    "linkedDeviceId"    -> settopLinkedDeviceId     = jsonReader.nextString()
                    "friendly_name"     -> settopFriendlyName       = jsonReader.nextString()
                    "type"              -> settopType               = jsonReader.nextString()
                    "pvr"               -> isPVREnabled             = jsonReader.nextBoolean()
                    "status"            -> isEnabled                = "ENABLED" == jsonReader.nextString()

                    "activation_status" ->{
                        isActive                = "ACTIVATED" == jsonReader.nextString()
                    }
                    else -> jsonReader.skipValue()
                }
            }
            else {
                jsonReader.skipValue()
            }
        }

        jsonReader.endObject()

        var settopBox : SetTopBox? = null
        // The display name falls back to the type when friendly_name is missing or null; for
        // example, type "HD" with no friendly_name gives the name "HD".
        val name             = settopFriendlyName ?: settopType

        // The filter runs after the whole object is read, so key order does not matter. An entry
        // needs status ENABLED, activation_status ACTIVATED and a type other than STANDALONE, so a
        // STANDALONE box is dropped even when it is enabled and active.
        if (isEnabled && isActive && settopType != null && settopType != "STANDALONE") {
            settopBox = SetTopBox(settopType, name, settopId, isPVREnabled, settopLinkedDeviceId)
        }
        return settopBox
    }
}
