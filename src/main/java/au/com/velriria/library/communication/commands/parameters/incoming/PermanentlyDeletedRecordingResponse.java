/*
 * Incoming parameters collecting permanently deleted recordings, filled one at a time through
 * addRecording.
 */
package au.com.velriria.library.communication.commands.parameters.incoming;

import au.com.velriria.library.communication.entity.epg.ScheduledRecording;
import au.com.velriria.library.utility.type.IncomingCommandParameters;

import java.util.ArrayList;
import java.util.List;

/**
 * The response representing the recording permanently deleted.
 */
public class PermanentlyDeletedRecordingResponse extends IncomingCommandParameters
{
    /**
     * Final and created empty, so getRecordings returns a non-null list; the getter hands back
     * this live list, and addRecording keeps duplicates and nulls.
     */
    private final List<ScheduledRecording> recordings = new ArrayList<>();

    public List<ScheduledRecording> getRecordings()
    {
        return recordings;
    }

    public void addRecording(ScheduledRecording scheduledRecording)
    {
        recordings.add(scheduledRecording);
    }
}
