/*
 * Holds a program id and an optional series link id, and the base class serializer writes each one
 * under its own key.
 */
package au.com.velriria.library.communication.commands.parameters.outgoing;

public class CancelSeriesTagCommandParameters extends OutgoingCommandParameters {

    private String programId;

    private String seriesLinkId;

    /**
     * With this constructor seriesLinkId stays null, so the base serializer leaves the
     * seriesLinkId key out of the JSON.
     */
    public CancelSeriesTagCommandParameters(String programId) {
        this.programId = programId;
    }

    public CancelSeriesTagCommandParameters(String programId, String seriesLinkId) {
        this.programId = programId;
        this.seriesLinkId = seriesLinkId;
    }

    @CommandJSONParameter(JSONKeyName = "programId")
    public String getProgramId() {
        return programId;
    }

    @CommandJSONParameter(JSONKeyName = "seriesLinkId")
    public String getSeriesLinkId() {
        return seriesLinkId;
    }
}
