/*
 * Reads free-credit counts from the message's entitlement object and copies the movie and episode
 * counts into a new response when they are present.
 */
package au.com.velriria.library.communication.commands.incoming;

import au.com.velriria.library.communication.commands.JSONCommand;
import au.com.velriria.library.communication.commands.parameters.incoming.CreditUsedResponse;
import au.com.velriria.library.communication.parser.BaseEntitlementReader;

import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reported from any sender, without requiring a paired box.
 */
@JSONCommand(JSONTypeName = "CREDIT_USED", onlyPairedSetTopBox = false, requiresSetTopBox = false)
public class CreditUsedCommand extends IncomingCommand<CreditUsedResponse> {

    @Override
    protected CreditUsedResponse doProcess(JSONObject msgJSON, String msgFrag) throws IOException, JSONException {
        Map<String, Integer> creditMap = new BaseEntitlementReader().parseFreeCredits(msgJSON.optJSONObject("entitlement"));
        CreditUsedResponse creditUsedResponse = new CreditUsedResponse();
        // A key missing from the map leaves its setter uncalled, so that field keeps its default;
        // a map holding only free_vod_count=3 sets movie credits to 3 and leaves episode credits
        // untouched.
        if (creditMap.containsKey("free_vod_count")) {
            creditUsedResponse.setAvailableMovieCredits(creditMap.get("free_vod_count"));
        }

        if (creditMap.containsKey("free_episode_count")) {
            creditUsedResponse.setAvailableEpisodeCredits(creditMap.get("free_episode_count"));
        }

        return creditUsedResponse;
    }
}
