package au.com.velriria.library.communication.commands.parameters.outgoing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the inherited "data" object, with sendPastRecordings taken from requestPastRecordings.
 */
public class AreYouAliveCommandParameters extends AddListenersCommandParameters {

  /**
   * Whether the Box should re-send past existing recording details for re-population purposes or not
   */
  private boolean requestPastRecordings = false;

  /**
   * Builds the whole sysInfo object itself; the parent's body is not called.
   */
  @Override
  protected void addSysInfoDetails(JSONObject jsonObject) throws JSONException {
    JSONObject sysInfoObject = new JSONObject();
    sysInfoObject.put("sendPastRecordings", requestPastRecordings);

    jsonObject.put("sysInfo", sysInfoObject);
  }
}
