/*
 * Converts a VOD_ACTIVATED message into a VodActivatedResponse holding one Entitlement. The
 * Entitlement is parsed from the payload's top-level "entitlement" object.
 */
package au.com.velriria.library.communication.commands.incoming;

import au.com.velriria.library.communication.commands.JSONCommand;
import au.com.velriria.library.communication.commands.parameters.incoming.VodActivatedResponse;
import au.com.velriria.library.communication.entity.authenticate.Entitlement;
import au.com.velriria.library.communication.parser.BaseEntitlementReader;
import au.com.velriria.library.communication.parser.PriceRuleReader;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

@JSONCommand(JSONTypeName = "VOD_ACTIVATED", onlyPairedSetTopBox = false, requiresSetTopBox = false)
public class VodActivatedCommand extends IncomingCommand<VodActivatedResponse> {
    @Override
    protected VodActivatedResponse doProcess(JSONObject incomingMessagePayload, String messageType) throws IOException, JSONException {
        // The org.json object goes straight to the reader here.
        // IncomingEntitlementsChangedCommand, by contrast, first turns its payload back into text
        // for a streaming JsonReader.
        BaseEntitlementReader entitlementParser = new BaseEntitlementReader();
        // parseEntitlement is given a new PriceRuleReader along with the object. A missing
        // "entitlement" key hands it null.
        Entitlement entitlement = entitlementParser.parseEntitlement(incomingMessagePayload.optJSONObject("entitlement"), new PriceRuleReader());

        VodActivatedResponse parameters = new VodActivatedResponse(entitlement);
        return parameters;
    }
}
