/*
 * Handles an ENTITLEMENTS_CHANGED message. It turns the payload's already-parsed "entitlements"
 * object back into text and streams that text through BaseEntitlementReader. This lets a parser
 * that works on android.util.JsonReader also handle an org.json object.
 */
package au.com.velriria.library.communication.commands.incoming;

import android.util.JsonReader;

import au.com.velriria.library.communication.commands.JSONCommand;
import au.com.velriria.library.communication.commands.parameters.incoming.IncomingEntitlementsChangedResponse;
import au.com.velriria.library.communication.parser.BaseEntitlementReader;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

@JSONCommand(JSONTypeName = "ENTITLEMENTS_CHANGED", onlyPairedSetTopBox = false, requiresSetTopBox = false)
public class IncomingEntitlementsChangedCommand extends IncomingCommand<IncomingEntitlementsChangedResponse> {
    @Override
    protected IncomingEntitlementsChangedResponse doProcess(JSONObject incomingMessagePayload, String messageType) throws IOException, JSONException {
        IncomingEntitlementsChangedResponse parameters = new IncomingEntitlementsChangedResponse();

        BaseEntitlementReader baseEntitlementReader = new BaseEntitlementReader();
        // The payload must carry an "entitlements" object, because optJSONObject returns null when
        // the key is absent and the next step calls toString on the result.
        JSONObject entitlementsJSONArray = incomingMessagePayload.optJSONObject("entitlements");
        InputStream is;
        try {
            is = new ByteArrayInputStream(entitlementsJSONArray.toString().getBytes());
            JsonReader streamReader = new JsonReader(new InputStreamReader(is, "UTF-8"));
            parameters.entitlements = baseEntitlementReader.parseEntitlements(streamReader);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return parameters;
    }
}
