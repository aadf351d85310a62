/*
 * Wraps a team id and an EPG program id in one nested object, which is sent under the data key.
 */
package au.com.velriria.library.communication.commands.parameters.outgoing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The type Cancel team tag command parameters.
 */
public class CancelTeamTagCommandParameters extends OutgoingCommandParameters {

    private String teamId;
    private String epgProgramId;

    public CancelTeamTagCommandParameters(String teamId, String epgProgramId) {
        this.teamId = teamId;
        this.epgProgramId = epgProgramId;
    }

    /**
     * org.json drops a key whose value is null, so a null id is simply missing from the object. A
     * JSONException is printed and swallowed, and the object is still returned.
     */
    @CommandJSONParameter(JSONKeyName = "data")
    public JSONObject getData() {

        JSONObject data = new JSONObject();
        try {
            data.put("teamId", teamId);
            data.put("epgProgramId", epgProgramId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }
}
