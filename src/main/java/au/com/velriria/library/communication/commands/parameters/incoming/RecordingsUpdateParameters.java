package au.com.velriria.library.communication.commands.parameters.incoming;

import au.com.velriria.library.communication.entity.DLNAMap;
import au.com.velriria.library.communication.entity.epg.ScheduledRecording;
import au.com.velriria.library.utility.type.IncomingCommandParameters;

import java.util.Map;

/**
 * Incoming command that an update of one or more recording has occurred, including the list of recordings that have been deleted
 */
public class RecordingsUpdateParameters extends IncomingCommandParameters
{
    /**
     * Both arrays are stored by reference, not copied, and stay null until set.
     */
    private ScheduledRecording[] updatedRecordings;

    private long[] deletedRecordingsId;

    /**
     * Null until setDlnaMap is called. Nothing here relates its keys to the arrays above.
     */
    private Map<Long,DLNAMap> dlnaMap;

    /**
     * Sets the updated recordings
     * @param updatedRecordings recordings to set
     * @param senderAddress SRC address to be inserted to recording.
     */
    public void setUpdatedRecordings( ScheduledRecording[] updatedRecordings, String senderAddress )
    {
        this.updatedRecordings = updatedRecordings;
        // Stamps every recording with the sender address, changing the caller's objects in place.
        // The array and each element must be non-null, or this loop throws.
        for (ScheduledRecording recording : updatedRecordings) {
            recording.setTerminal( senderAddress );
        }
    }

    /**
     * Sets the ids of the recordings that have been deleted
     * @param deletedRecordingsId deleted recording ids
     */
    public void setDeletedRecordingsId( long[] deletedRecordingsId )
    {
        this.deletedRecordingsId = deletedRecordingsId;
    }

    /**
     * Gets the list of recordings that have been updated
     * @return an array of updated recordings
     */
    public ScheduledRecording[] getUpdatedRecordings()
    {
        return updatedRecordings;
    }

    /**
     * Gets the list of recording ids that have been deleted
     * @return an array of ids
     */
    public long[] getDeletedRecordingsId()
    {
        return deletedRecordingsId;
    }

    public Map<Long, DLNAMap> getDlnaMap() {
        return dlnaMap;
    }

    public void setDlnaMap(Map<Long, DLNAMap> dlnaMap) {
        this.dlnaMap = dlnaMap;
    }
}
