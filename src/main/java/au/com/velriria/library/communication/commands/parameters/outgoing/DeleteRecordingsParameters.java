/*
 * Supplies the JSON fields of a delete-recordings request: the recording ids as an array plus
 * three event flags, each exposed through a getter tagged with the JSON key it fills. All three
 * flags start false.
 */
package au.com.velriria.library.communication.commands.parameters.outgoing;

import java.util.List;

import org.json.JSONArray;

public class DeleteRecordingsParameters extends OutgoingCommandParameters {
    boolean startEventRequired = false;
    boolean progressEventRequired = false;
    boolean endEventRequired = false;

    /**
     * Stored as given, not copied, so it must be non-null; getRecordingIds iterates it on every
     * call and reflects any later change to the caller's list.
     */
    List<Long> recordingIds;

    public DeleteRecordingsParameters(List<Long> recordingIds) {
        this.recordingIds = recordingIds;
    }

    @CommandJSONParameter(JSONKeyName = "recordingIds")
    public JSONArray getRecordingIds() {
        // Builds a fresh array each call in list order, so ids [5, 9] become the JSON array [5,9].
        JSONArray recs = new JSONArray();
        for (Long recordingId : recordingIds) {
            recs.put(recordingId);
        }
        return recs;
    }

    @CommandJSONParameter(JSONKeyName = "startEventRequired")
    public boolean getStartEventRequired() {
        return startEventRequired;
    }

    @CommandJSONParameter(JSONKeyName = "progressEventRequired")
    public boolean getProgressEventRequired() {
        return progressEventRequired;
    }

    @CommandJSONParameter(JSONKeyName = "endEventRequired")
    public boolean getEndEventRequired() {
        return endEventRequired;
    }
}
