/*
 * Callback for a plain HTTP exchange: it passes a success flag in place of a parsed response body.
 */
package au.com.velriria.library.communication.notification;

import au.com.velriria.library.communication.type.RequestState;
import au.com.velriria.library.communication.type.TaskEvent;

/**
 * Subscribes to HTTP response.
 */
public interface IHttpCallback {
   void onEvent(TaskEvent taskEvent, RequestState state, boolean success);
}
