/*
 * Handles UPDATE_SETTINGS by decoding the whole message with Moshi straight into UpdateSettings
 * and returning it as is, rather than copying fields into a separate response type.
 */
package au.com.velriria.library.communication.commands.incoming

import au.com.velriria.library.communication.commands.JSONCommand
import au.com.velriria.library.communication.commands.parameters.incoming.UpdateSettings
import com.squareup.moshi.Moshi
import org.json.JSONObject

@JSONCommand(JSONTypeName = "UPDATE_SETTINGS", onlyPairedSetTopBox = false, requiresSetTopBox = true)
class UpdateSettingsCommand : IncomingCommand<UpdateSettings>()
{
    override fun doProcess(jsonObject: JSONObject, messageType: String): UpdateSettings?
    {
        return parseSettingsParameters(jsonObject.toString())
    }

    fun parseSettingsParameters(jsonString: String): UpdateSettings?
    {
        val moshi = Moshi.Builder().build()
        val adapter = moshi.adapter(UpdateSettings::class.java)
        // Returns null whenever fromJson does, which is why doProcess declares a nullable
        // UpdateSettings.
        return adapter.fromJson(jsonString)
    }
}
