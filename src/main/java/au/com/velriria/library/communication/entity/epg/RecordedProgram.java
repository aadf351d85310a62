/*
 * Adapts a Recording into a Program by passing its fields to the Program constructor, with several
 * numeric ids turned into strings by concatenation with an empty string. It then copies state that
 * only recordings have: the synopsis, delete protection, the viewed state, the end date, the
 * terminal, whether it is still recording, and the recording id.
 */
package au.com.velriria.library.communication.entity.epg;

public class RecordedProgram extends Program {

    long recordedDate = -1;
    String terminal = null;
    boolean hasBeenViewed = false;
    boolean isLocked = false;
    boolean isCurrentlyRecording = false;
    long recordingId;
    
    
    public RecordedProgram(Recording recording) {
        super("" + recording.getProgramId(), recording.getName(), recording.getStartDateInMilliseconds(), recording
                .getEndDateInMilliseconds(), "", recording.getParentalLevel(), "", recording.getFlags(), recording
                .getSeriesLinkId(), recording.getEpisodeTitle(), "" + recording.getChannelId(),
                "" + recording.getEpgProgramId(), recording.getEpgProgramId(), recording.getTeam1(), recording
                        .getTeam2(), "" + recording.getMatchId(), "" + recording.getProgramId(), recording
                        .getSourceType());
        setSynopsis(recording.getDescription());
        this.isLocked = recording.isDeleteProtected();
        // Any positive view count marks the program as viewed. A count of zero or less does not.
        this.hasBeenViewed = recording.getViewCount() > 0;
        this.recordedDate = recording.getProgramEndDateInMilliseconds();
        this.terminal = recording.getTerminal();
        this.isCurrentlyRecording = recording.isCurrentlyRecording();
        recordingId= recording.getId();
    }
    
    
    /**
     * Returns this, so the call can be chained straight after construction.
     */
    public RecordedProgram tagAsWatched(boolean hasBeenViewed) {
        this.hasBeenViewed = hasBeenViewed;
        return this;
    }
    
    public boolean isCurrentlyRecording() {
        return isCurrentlyRecording;
    }
    
    public long getRecordedDate() {
        // Falls back to the Program start time when no positive recorded date is held. The field
        // starts at -1 and is then overwritten from the recording, so an end date of 0 also yields
        // the start time.
        return (recordedDate > 0 ? recordedDate : getStart());
    }
    
    public String getTerminal() {
        return terminal;
    }
    
    public boolean hasBeenViewed() {
        return hasBeenViewed;
    }
    
    public boolean isLocked() {
        return isLocked;
    }


	public long getRecordingId(){
		return recordingId;
	}
}
