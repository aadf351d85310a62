/*
 * Maps an entitlement JSON object onto an Entitlement, relying on BaseParser for error handling.
 */
package au.com.valvaza.components.http.jsonAdapters;

import au.com.valvaza.model.Entitlement;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class EntitlementAdapter extends BaseParser<Entitlement> {

    public EntitlementAdapter() {
        super(Entitlement.class);
    }

    @Override
    public Entitlement doParse(JSONObject jsonObject) throws JSONException {
        Entitlement entitlement = new Entitlement();

        entitlement.titleId = jsonObject.getInt("title_id");
        entitlement.validFrom = new Date(jsonObject.getLong("valid_from"));
        entitlement.validTo = new Date(jsonObject.getLong("expires"));
        // Only the exact state "PENDING" maps to Pending; any other string counts as Activated.
        entitlement.status = jsonObject.getString("state").equals("PENDING") ? Entitlement.EntitlementStatus.Pending : Entitlement.EntitlementStatus.Activated;

        return entitlement;
    }
}
