/*
 * Callback for meta data requests: it receives the task event, the request state and the parsed
 * meta response together.
 */
package au.com.velriria.library.communication.notification;

import au.com.velriria.library.communication.entity.MetaResponse;
import au.com.velriria.library.communication.type.RequestState;
import au.com.velriria.library.communication.type.TaskEvent;

/**
 * Subscribes to the Meta Data response
 */
public interface IMetaCallback {
   void onEvent(TaskEvent taskEvent, RequestState state, MetaResponse response);
}
