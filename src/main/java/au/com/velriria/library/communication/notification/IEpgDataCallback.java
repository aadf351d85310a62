/*
 * Callback for EPG data requests: it receives the task event, the request state and the parsed EPG
 * data response together.
 */
package au.com.velriria.library.communication.notification;

import au.com.velriria.library.communication.entity.EpgDataResponse;
import au.com.velriria.library.communication.type.RequestState;
import au.com.velriria.library.communication.type.TaskEvent;

/**
 * Subscribes to EPG Data request events
 */
public interface IEpgDataCallback {
   void onEvent(TaskEvent taskEvent, RequestState state, EpgDataResponse response);
}
