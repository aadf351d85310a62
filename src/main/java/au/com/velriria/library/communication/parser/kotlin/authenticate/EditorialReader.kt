/*
 * Extracts a single app notification from the "editorial" JSON section. The path runs from the
 * editorial object to the "applications" object, then to the "Featured" array and its item
 * objects. Each level keeps only the one key it needs and skips everything else, including JSON
 * nulls, so the reader stays aligned. parseApplications fully parses every array element, even the
 * ones it discards, because each element must be consumed to reach the next. The result is null
 * when any level is missing or no item's type matches.
 */
package au.com.velriria.library.communication.parser.kotlin.authenticate

import android.util.JsonReader
import android.util.JsonToken

import au.com.velriria.library.communication.entity.authenticate.ApplicationItem

import java.io.IOException

class EditorialReader {

    @Throws(IOException::class)
    fun parseEditorial(jsonReader: JsonReader): ApplicationItem? {
        // Stays null unless an "applications" key with a non-null value is present.
        var applicationsDict: ApplicationItem? = null

        jsonReader.beginObject()
        while (jsonReader.hasNext()) {
            val key = jsonReader.nextName()
            if (JsonToken.NULL != jsonReader.peek()) {
                when (key) {
                    "applications" -> applicationsDict = parseApplicationsDict(jsonReader)
                    else -> jsonReader.skipValue()
                }
            } else {
                jsonReader.skipValue()
            }
        }
        jsonReader.endObject()
        return applicationsDict
    }

    @Throws(IOException::class)
    private fun parseApplicationsDict(jsonReader: JsonReader): ApplicationItem? {
        var applications: ApplicationItem? = null

        jsonReader.beginObject()
        while (jsonReader.hasNext()) {
            val key = jsonReader.nextName()
            if (JsonToken.NULL != jsonReader.peek()) {
                // Only the exact, case-sensitive key "Featured" is read; other application groups
                // are skipped.
                when (key) {
                    "Featured" -> applications = parseApplications(jsonReader)
                    else -> jsonReader.skipValue()
                }
            } else {
                jsonReader.skipValue()
            }
        }
        jsonReader.endObject()
        return applications
    }

    @Throws(IOException::class)
    private fun parseApplications(jsonReader: JsonReader): ApplicationItem? {
        var appNotification: ApplicationItem? = null
        jsonReader.beginArray()
        while (jsonReader.hasNext()) {
            // The type test below ignores case, so "App_Notification" also counts.
            val applicationItem = parseApplicationItem(jsonReader)
            // the last app notification in the list wins
            if (applicationItem != null && applicationItem.type.equals("app_notification", true)) {
                appNotification = applicationItem
            }
        }
        jsonReader.endArray()
        return appNotification
    }

    @Throws(IOException::class)
    private fun parseApplicationItem(jsonReader: JsonReader): ApplicationItem? {

        var type: String? = null
        var id: String? = null
        var description: String? = null
        var name: String? = null
        // Kept as a string until the end; a missing or null "settings" or "dismissible" leaves it
        // "false".
        var dismissible: String = "false"
        var url: String? = null


        jsonReader.beginObject()
        while (jsonReader.hasNext()) {
            val key = jsonReader.nextName()
            if (JsonToken.NULL != jsonReader.peek()) {
                when (key) {
                    "type" -> type = jsonReader.nextString()
                    "id" -> id = jsonReader.nextString()
                    "name" -> name = jsonReader.nextString()
                    "description" -> description = jsonReader.nextString()
                    "settings" -> {
                        // The nested settings object is read inline. Its begin and end must pair
                        // up here, or the outer loop would read its next key from inside settings.
                        jsonReader.beginObject()
                        while (jsonReader.hasNext()) {
                            val dismissKey = jsonReader.nextName()
                            if (JsonToken.NULL != jsonReader.peek()) {
                                when (dismissKey) {
                                    "dismissible" -> dismissible = jsonReader.nextString()
                                    else -> jsonReader.skipValue()
                                }
                            } else {
                                jsonReader.skipValue()
                            }
                        }
                        jsonReader.endObject()
                    }
                    "url" -> url = jsonReader.nextString()
                    else -> jsonReader.skipValue()
                }
            } else {
                jsonReader.skipValue()
            }
        }
        jsonReader.endObject()
        val item = ApplicationItem(type, id, name, description)
        // Only the text "true" in any case sets the flag: "TRUE" gives true, while "yes" or "1"
        // give false.
        item.setDismissible(dismissible.equals("true", true))
        // The URL is assigned after construction because the four-argument constructor does not
        // take it.
        item.url = url
        return item
    }
}
