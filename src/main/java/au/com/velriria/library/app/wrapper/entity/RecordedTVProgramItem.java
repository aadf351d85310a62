/*
 * Extends a TV program item with recording details: the terminal it was recorded on, its recording
 * ID and three status flags. The constructor passes every argument to the parent unchanged. These
 * fields therefore start at their defaults (null, 0 and false) and are filled only through the
 * setters or by same-package code.
 */
package au.com.velriria.library.app.wrapper.entity;

import java.io.Serializable;

public class RecordedTVProgramItem extends TVProgramItem implements Serializable {

    String recordedTerminal;
    long recordingId;
    /**
     * Package-private like the other fields, so code in this package can set it directly as well
     * as through the setter.
     */
    boolean isCurrentlyRecording;
    /**
     * RecordingEntity reads the viewed and locked flags through hasBeenViewed and isLocked, and
     * both report false when no program item exists.
     */
    boolean recordingHasBeenViewed = false;
    boolean recordingLocked = false;

    public RecordedTVProgramItem(final String programName, final String programStartTime,
                                 final String programEndTime, final String programDuration,
                                 final int rating,
                                 final long liveTvStartTime, final long liveTvEndTime,
                                 final int programFlags, final String seriesLinkId,
                                 final String synopsis, final boolean isCloseCaption,
                                 final String hlsURL, final  String sourceType, final String epgProgramId) {

        super(programName, programStartTime, programEndTime, programDuration, rating, liveTvStartTime, liveTvEndTime,
                programFlags, seriesLinkId, synopsis, isCloseCaption, hlsURL, sourceType, epgProgramId);
    }

    public String getRecordedTerminal() {
        return recordedTerminal;
    }

    public void setRecordedTerminal(String recordedTerminal) {
        this.recordedTerminal = recordedTerminal;
    }

    public void setRecordingId(long recordingId) {
        this.recordingId = recordingId;
    }

    public long getRecordingId() {
        return recordingId;
    }


    public boolean isCurrentlyRecording() {
        return isCurrentlyRecording;
    }

    public void setCurrentlyRecording(boolean currentlyRecording) {
        isCurrentlyRecording = currentlyRecording;
    }

    public boolean hasRecordingBeenViewed(){
        return recordingHasBeenViewed;
    }

    public void setRecordingHasBeenViewed(boolean recordingHasBeenViewed) {
        this.recordingHasBeenViewed = recordingHasBeenViewed;
    }

    public boolean isRecordingLocked(){
        return recordingLocked;
    }

    public void setRecordingLocked(boolean recordingLocked) {
        this.recordingLocked = recordingLocked;
    }
}
