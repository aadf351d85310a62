/*
 * Callback for virtual channel data requests: it receives the task event, the request state and
 * the parsed virtual channel response together.
 */
package au.com.velriria.library.communication.notification;

import au.com.velriria.library.communication.entity.VirtualChannelDataResponse;
import au.com.velriria.library.communication.type.RequestState;
import au.com.velriria.library.communication.type.TaskEvent;

/**
 * Subscribes to Virtual Channel request events
 */
public interface IVirtualChannelDataCallback {
   void onEvent(TaskEvent taskEvent, RequestState state, VirtualChannelDataResponse response);
}
