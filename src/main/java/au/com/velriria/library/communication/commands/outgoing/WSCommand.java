/*
 * Single-method contract for sending a raw JSON message; CommandSender implements it.
 */
package au.com.velriria.library.communication.commands.outgoing;

import org.json.JSONObject;

public interface WSCommand {
    void sendMessage(JSONObject message);
}
