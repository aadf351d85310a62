/*
 * Incoming parameters collecting scheduled recordings one at a time through addRecording.
 */
package au.com.velriria.library.communication.commands.parameters.incoming;

import au.com.velriria.library.communication.entity.epg.ScheduledRecording;
import au.com.velriria.library.utility.type.IncomingCommandParameters;

import java.util.ArrayList;
import java.util.List;

/**
 * The response representing a list of scheduled recordings.
 */
public class ScheduledRecordingsResponse extends IncomingCommandParameters
{
    /**
     * Final and created empty, so getRecordings returns a non-null live list that shows every
     * later addition; duplicates and nulls are kept.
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
