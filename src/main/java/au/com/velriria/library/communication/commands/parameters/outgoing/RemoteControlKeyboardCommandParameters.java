/*
 * Sends an int key code under the keyCode key. Because it is a primitive the key is always
 * written, unlike a String value.
 */
package au.com.velriria.library.communication.commands.parameters.outgoing;

public class RemoteControlKeyboardCommandParameters extends OutgoingCommandParameters {

    private final int keyCode;

    public RemoteControlKeyboardCommandParameters(int keyCode) {
        this.keyCode = keyCode;
    }

    @CommandJSONParameter(JSONKeyName = "keyCode")
    public int getkeyCode() {
        return keyCode;
    }
}
