/*
 * Packs a team tag's settings into one nested object sent under the data key. Values come in
 * through the constructor, or through fromTeamTag, which reads the matching fields from a
 * SeriesTag. Lead and lag minutes become seconds only when getData builds the object.
 */
package au.com.velriria.library.communication.commands.parameters.outgoing;

import au.com.velriria.library.utility.type.SeriesTag;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The type Setup team tag command parameters.
 */
public class SetupTeamTagCommandParameters extends OutgoingCommandParameters {

    private int leadTimeInMinutes;

    private int lagTimeInMinutes;

    private int numberOfEpisodesToKeep;

    private String teamId;

    private String teamName;

    private String teamImage;

    private String epgProgramId;

    private String id;

    /**
     * Argument order matters: tag id, EPG program id, team id, name, image, lead, lag, then
     * episodes. Swapping two String arguments still compiles.
     */
    public SetupTeamTagCommandParameters(String selectedTeamTagId,
                                         String epgProgramId,
                                         String selectedTeammTagTeamId,
                                         String selectedTeamTagName,
                                         String selectedTeamTeamImage,
                                         int leadTime,
                                         int lagTime,
                                         int episodesToRecord) {
        this.id = selectedTeamTagId;
        this.teamId = selectedTeammTagTeamId;
        this.teamName = selectedTeamTagName;
        this.teamImage = selectedTeamTeamImage;
        this.lagTimeInMinutes = lagTime;
        this.leadTimeInMinutes = leadTime;
        this.numberOfEpisodesToKeep = episodesToRecord;
        this.epgProgramId = epgProgramId;
    }

    public static SetupTeamTagCommandParameters fromTeamTag(SeriesTag teamTag) {

        return new SetupTeamTagCommandParameters(teamTag.id, teamTag.epgProgramId, teamTag.teamId, teamTag.name,
                teamTag.teamImage, teamTag.leadTimeInMinutes, teamTag.lagTimeInMinutes, teamTag.episodesToKeep);
    }

    /**
     * org.json drops any null string field, while the three int values always appear. For example,
     * lead 5 and lag 10 minutes become leadTime 300 and lagTime 600. A JSONException is printed
     * and the partly built object is still returned.
     */
    @CommandJSONParameter(JSONKeyName = "data")
    public JSONObject getData() {

        JSONObject data = new JSONObject();

        try {

            data.put("teamId", teamId);
            data.put("teamName", teamName);
            data.put("teamImage", teamImage);
            data.put("leadTime", getLeadTimeInSeconds(leadTimeInMinutes));
            data.put("lagTime", getLagTimeInSeconds(lagTimeInMinutes));
            data.put("episodesToKeep", numberOfEpisodesToKeep);
            data.put("epgProgramId", epgProgramId);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return data;
    }

    private int getLagTimeInSeconds(int minutes) {
        return (minutes * 60);
    }

    private int getLeadTimeInSeconds(int minutes) {
        return (minutes * 60);
    }
}
