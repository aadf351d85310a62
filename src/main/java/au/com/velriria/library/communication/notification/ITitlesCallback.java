/*
 * Callback for titles requests: it receives the task event, the request state and the parsed
 * titles response together in one call.
 */
package au.com.velriria.library.communication.notification;

import au.com.velriria.library.communication.entity.TitlesResponse;
import au.com.velriria.library.communication.type.RequestState;
import au.com.velriria.library.communication.type.TaskEvent;

/**
 * Subscribes to Titles response
 */
public interface ITitlesCallback {
   void onEvent(TaskEvent taskEvent, RequestState state, TitlesResponse response);
}
