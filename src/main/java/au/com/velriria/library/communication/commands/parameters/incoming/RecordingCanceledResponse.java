/*
 * Incoming parameters holding one cancelled scheduled recording, null until setRecording is
 * called; a later call replaces the earlier value.
 */
package au.com.velriria.library.communication.commands.parameters.incoming;

import au.com.velriria.library.communication.entity.epg.ScheduledRecording;
import au.com.velriria.library.utility.type.IncomingCommandParameters;

public class RecordingCanceledResponse extends IncomingCommandParameters
{
    private ScheduledRecording recording;

    public void setRecording(ScheduledRecording recording)
    {
        this.recording = recording;
    }

    public ScheduledRecording getRecording()
    {
        return recording;
    }
}
