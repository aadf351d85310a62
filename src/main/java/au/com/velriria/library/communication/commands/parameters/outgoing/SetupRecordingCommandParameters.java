package au.com.velriria.library.communication.commands.parameters.outgoing;

import au.com.velriria.library.communication.entity.epg.Recording;

/**
 * Parameters for setup recording command.
 */
public class SetupRecordingCommandParameters extends OutgoingCommandParameters {

    /**
     * 60 × 1000 = 60,000 ms, used to turn the recording padding back into whole minutes.
     */
    private static final long MILLISECONDS_PER_MINUTE = 60 * 1000;

    /** The Program id. */
    private String programId;

    /** The Channel id. */
    private String channelId;

    /** The Epg programId. */
    private String epgProgramId;

    /** The Lead time. */
    private int leadTimeInMinutes;

    /** The Lag time. */
    private int lagTimeInMinutes;

    /** Whether the recording is protected from deletion. */
    private boolean protectItem = false;

    /**
     * Whether the recording is protected from deletion.
     *
     * @return true if the recording is protected
     */
    @CommandJSONParameter(JSONKeyName = "protected")
    public boolean getItemProtected() {
        // A primitive, so "protected" is always sent, and it is false unless set.
        return protectItem;
    }

    /**
     * Sets whether the recording is protected from deletion.
     *
     * @param newDetails true to protect the recording
     */
    public void setItemProtected(boolean newDetails) {
        protectItem = newDetails;
    }

    /**
     * Gets the lead time.
     *
     * @return Lead time to be sent to the box in seconds
     */
    @CommandJSONParameter(JSONKeyName = "leadTime")
    public int getLeadTimeInSeconds() {
        // Minutes × 60, e.g. 5 minutes is sent as 300. Values above 35,791,394 minutes overflow
        // the int.
        return (getLeadTimeInMinutes() * 60);
    }

    /**
     * Gets lead time in minutes.
     *
     * @return Value of lead time in minutes.
     */
    public int getLeadTimeInMinutes() {
        return leadTimeInMinutes;
    }

    /**
     * Set lead time in minutes.
     *
     * @param num Value of lead time in minutes.
     */
    public void setLeadTimeInMinutes(int num) {
        this.leadTimeInMinutes = num;
    }

    /**
     * Gets the lag time.
     *
     * @return Lag time to be sent to the box in seconds
     */
    @CommandJSONParameter(JSONKeyName = "lagTime")
    public int getLagTimeInSeconds() {
        return (getLagTimeInMinutes() * 60);
    }

    /**
     * Gets lag time in minutes.
     *
     * @return Value of lag time in minutes.
     */
    public int getLagTimeInMinutes() {
        return lagTimeInMinutes;
    }

    /**
     * Sets lag time in minutes.
     *
     * @param num Value of lag time in minutes.
     */
    public void setLagTimeInMinutes(int num) {
        this.lagTimeInMinutes = num;
    }

    /**
     * Gets programId
     *
     * @return Value of programId.
     */
    @CommandJSONParameter(JSONKeyName = "programId")
    public String getProgramId() {
        return programId;
    }

    /**
     * Sets programId
     * @param programId Value of programId.
    */
    public void setProgramId(String programId) {
        this.programId = programId;
    }

    /**
     * Gets epgProgramId
     *
     * @return Value of epgProgramId.
     */
    @CommandJSONParameter(JSONKeyName = "epgProgramId")
    public String getEpgProgramId() {
        return epgProgramId;
    }

    /**
     * Sets epgProgramId
     * @param epgProgramId Value of epgProgramId.
     */
    public void setEPGProgramId(String epgProgramId) {
        this.epgProgramId = epgProgramId;
    }

    /**
     * Gets channelId
     *
     * @return Value of channelId.
     */
    @CommandJSONParameter(JSONKeyName = "channelId")
    public String getChannelId() {
        return channelId;
    }

    /**
     * Sets channelId
     * @param channelId Value of channelId.
     */
    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    /**
     * From scheduled recording to convert existing recording information to be used for changing recording setup
     *
     * @param scheduledRecording Existing scheduled recording
     * @return Parameters to be used for the change setup recording command
     */
    public static SetupRecordingCommandParameters fromScheduledRecording(Recording
                                                                             scheduledRecording) {

        // Math.abs keeps the padding positive whichever time is earlier. E.g. a program at 20:00
        // with recording from 19:55 gives 300,000 ms, 5 minutes, sent as leadTime 300.
        long leadTimeMS = Math.abs(scheduledRecording.getProgramStartDateInMilliseconds() - scheduledRecording.getStartDateInMilliseconds()); //difference between start time and program start time
        long lagTimeMS = Math.abs(scheduledRecording.getEndDateInMilliseconds() - scheduledRecording.getProgramEndDateInMilliseconds()); //difference between end time and program end time

        SetupRecordingCommandParameters parameters = new SetupRecordingCommandParameters();
        // Integer division drops partial minutes: 90,000 ms gives 1 minute, sent as 60 seconds.
        parameters.setLeadTimeInMinutes((int) (leadTimeMS / MILLISECONDS_PER_MINUTE));
        parameters.setLagTimeInMinutes((int) (lagTimeMS / MILLISECONDS_PER_MINUTE));
        // String.valueOf turns the ids into text; a null object would become the text "null" and
        // still be sent.
        parameters.setProgramId(String.valueOf(scheduledRecording.getProgramId()));
        parameters.setChannelId(String.valueOf(scheduledRecording.getChannelId()));

        parameters.setItemProtected(scheduledRecording.isDeleteProtected());
        // Passed through unchanged, so a null epgProgramId is left out.
        parameters.setEPGProgramId(scheduledRecording.getEpgProgramId());

        return parameters;
    }
}
