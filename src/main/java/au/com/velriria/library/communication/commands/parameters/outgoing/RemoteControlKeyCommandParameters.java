/*
 * Sends a key identifier, but the keyCode field is serialized under the key keyName, not keyCode.
 */
package au.com.velriria.library.communication.commands.parameters.outgoing;

public class RemoteControlKeyCommandParameters extends OutgoingCommandParameters {

    private String keyCode;

    public RemoteControlKeyCommandParameters(String keyCode) {
        this.keyCode = keyCode;
    }

    @CommandJSONParameter(JSONKeyName = "keyName")
    public String getKeyCode() {
        return keyCode;
    }
}
