/*
 * Callback that receives Channel10Task's result code, error message and matched titles keyed by
 * EPG id.
 */
package au.com.velriria.library.app.notification;

import au.com.velriria.library.app.type.TaskCallback;
import au.com.velriria.library.communication.entity.catalogue.TitleItem;

import java.util.Map;

public interface IChannel10TaskCallback
{
    void onEvent(TaskCallback taskCallback, String message, Map<String, TitleItem> channelMap);
}
