/*
 * Collects a series tag's settings for sending: ids, lead and lag padding, episodes to keep, a
 * season option and a pinned flag. Set the fields one by one, or build from an existing tag with
 * fromSeriesTag, then let the base serializer write every annotated getter. Times are kept in
 * minutes and converted to seconds only on output.
 */
package au.com.velriria.library.communication.commands.parameters.outgoing;

import au.com.velriria.library.utility.type.SeriesTag;

public class SetupSeriesTagCommandParameters extends OutgoingCommandParameters {

    private String programId;

    private String seriesLinkId;

    private String channelId;

    private String epgProgramId;

    private int leadTimeInMinutes;

    private int lagTimeInMinutes;

    private int numberOfEpisodesToKeep;

    private int seasonVal;

    /**
     * Boxed so it can stay null, in which case the pinned key is omitted. The int fields are
     * always sent and default to 0.
     */
    private Boolean pinned;

    public void setSeriesLinkId(String seriesLinkId) {
        this.seriesLinkId = seriesLinkId;
    }

    /**
     * Serialized under the key seriesLink, not seriesLinkId.
     */
    @CommandJSONParameter(JSONKeyName = "seriesLink")
    public String getSeriesLinkId() {
        return seriesLinkId;
    }

    @CommandJSONParameter(JSONKeyName = "channelId")
    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    @CommandJSONParameter(JSONKeyName = "epgProgramId")
    public String getEPGProgramId() {
        return epgProgramId;
    }

    public void setEPGProgramId(String epgProgramId) {
        this.epgProgramId = epgProgramId;
    }

    public void setPinned(Boolean pinned) {
        this.pinned = pinned;
    }

    @CommandJSONParameter(JSONKeyName = "pinned")
    public Boolean getPinned() {
        return pinned;
    }

    @CommandJSONParameter(JSONKeyName = "programId")
    public String getProgramId() {
        return programId;
    }

    public void setProgramId(String programId) {
        this.programId = programId;
    }

    /**
     * Not annotated, so only the seconds form below reaches the JSON.
     */
    public int getLeadTimeInMinutes() {
        return leadTimeInMinutes;
    }

    /**
     * Minutes times 60, so 2 minutes gives 120. Int arithmetic overflows above about 35.7 million
     * minutes.
     */
    @CommandJSONParameter(JSONKeyName = "leadTime")
    public int getLeadTimeInSeconds() {
        return (getLeadTimeInMinutes() * 60);
    }

    public void setLeadTimeInMinutes(int leadTimeInMinutes) {
        this.leadTimeInMinutes = leadTimeInMinutes;
    }

    public int getLagTimeInMinutes() {
        return lagTimeInMinutes;
    }

    @CommandJSONParameter(JSONKeyName = "lagTime")
    public int getLagTimeInSeconds() {
        return (getLagTimeInMinutes() * 60);
    }

    public void setLagTimeInMinutes(int lagTimeInMinutes) {
        this.lagTimeInMinutes = lagTimeInMinutes;
    }

    @CommandJSONParameter(JSONKeyName = "episodesToKeep")
    public int getNumberOfEpisodesToKeep() {
        return numberOfEpisodesToKeep;
    }

    /**
     * The key is seasonsVal, and the value is sent exactly as set through setSeasonValue.
     */
    @CommandJSONParameter(JSONKeyName = "seasonsVal")
    public int getSeasonOption() {
        return seasonVal;
    }

    public void setNumberOfEpisodesToKeep(int numberOfEpisodesToKeep) {
        this.numberOfEpisodesToKeep = numberOfEpisodesToKeep;
    }

    public void setSeasonValue(int seasonValue) {
        this.seasonVal = seasonValue;
    }

    /**
     * Copies each tag field across, except programId, which comes from the caller rather than the
     * tag. If the tag's channelId is a null reference, String.valueOf turns it into the text null,
     * which is sent instead of being omitted.
     */
    public static SetupSeriesTagCommandParameters fromSeriesTag(SeriesTag seriesTag, String
            programId) {

        SetupSeriesTagCommandParameters parameters = new SetupSeriesTagCommandParameters();

        parameters.setChannelId(String.valueOf(seriesTag.channelId));
        parameters.setLeadTimeInMinutes(seriesTag.leadTimeInMinutes);
        parameters.setLagTimeInMinutes(seriesTag.lagTimeInMinutes);
        parameters.setNumberOfEpisodesToKeep(seriesTag.episodesToKeep);
        parameters.setProgramId(programId);
        parameters.setSeriesLinkId(seriesTag.id);
        parameters.setSeasonValue(seriesTag.seasonOption);
        parameters.setEPGProgramId(seriesTag.epgProgramId);
        parameters.setPinned(seriesTag.isPinned);

        return parameters;
    }
}
