/*
 * Incoming parameters describing a failed recording creation by a cause string and a program id,
 * each null until its own setter runs and returned as stored.
 */
package au.com.velriria.library.communication.commands.parameters.incoming;

import au.com.velriria.library.utility.type.IncomingCommandParameters;

public class RecordingCreationFailedResponse extends IncomingCommandParameters
{
    private String failureCause;

    private String programId;

    public void setFailureCause(String failureCause)
    {
        this.failureCause = failureCause;
    }

    public void setProgramId(String programId)
    {
        this.programId = programId;
    }

    public String getProgramId()
    {
        return programId;
    }

    public String getFailureCause()
    {
        return failureCause;
    }
}
