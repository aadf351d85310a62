/*
 * Turns an authentication error event into an analytics map holding its message as the error
 * description.
 */
package au.com.velriria.app.activity

import au.com.velriria.library.app.type.AnalyticsDataKey
import au.com.velriria.library.communication.commands.parameters.incoming.AuthenticateErrorEvent

class ErrorAnalyticsMap(event: AuthenticateErrorEvent) : HashMap<AnalyticsDataKey, String>() {

    init {
        put(AnalyticsDataKey.ErrorDescription, event.errorMsg)
    }
}
