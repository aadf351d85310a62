/*
 * Carries one program id, which the base class serializer writes under the key programId and
 * leaves out when it is null.
 */
package au.com.velriria.library.communication.commands.parameters.outgoing;

public class CancelRecordingCommandParameters extends OutgoingCommandParameters {

    private final String programId;

    public CancelRecordingCommandParameters(String programId) {
        this.programId = programId;
    }

    @CommandJSONParameter(JSONKeyName = "programId")
    public String getProgramId() {
        return programId;
    }
}
