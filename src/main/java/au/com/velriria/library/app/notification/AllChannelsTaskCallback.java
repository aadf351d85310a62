/*
 * A single-method listener that receives an outcome, a message string and a map of TitleItem
 * values keyed by String.
 */
package au.com.velriria.library.app.notification;

import au.com.velriria.library.app.type.TaskCallback;
import au.com.velriria.library.communication.entity.catalogue.TitleItem;

import java.util.Map;

public interface AllChannelsTaskCallback {
    void onEvent(TaskCallback taskCallback, String message, Map<String, TitleItem> channelList);
}
