package au.com.valvaza.components.managers.tvPrograms;

/**
 * Enum used to decide how to render the record button in the text
 * description dialog.
 */
public enum ProgramRecordingStatus
{
    /**
     * Status indicating user can record this program
     */
    RecordProgram,

    /**
     * Status indicating that the recording is currently not being recorded
     * but we have an active timer for this event
     */
    ScheduledRecording,

    /**
     * Status indicating that the recording is currently being recorded
     * and we have an active timer for it. Usually set if user is currently
     * watching the 'same' program for another channel
     */
    RecordingProgram
}
