/*
 * Incoming parameters holding the stopped scheduled recording; the final field fixes it at
 * construction, and no setter can replace it.
 */
package au.com.velriria.library.communication.commands.parameters.incoming;

import au.com.velriria.library.communication.entity.epg.ScheduledRecording;
import au.com.velriria.library.utility.type.IncomingCommandParameters;

public class RecordingSuccessfullyStoppedResponse extends IncomingCommandParameters {

    private final ScheduledRecording recording;

    public RecordingSuccessfullyStoppedResponse(ScheduledRecording recording)
    {
        this.recording = recording;
    }

    public ScheduledRecording getRecording(){
        return this.recording;
    }
}
