/*
 * Callback for search requests: it receives the task event, the request state and the parsed
 * search response together.
 */
package au.com.velriria.library.communication.notification;

import au.com.velriria.library.communication.entity.SearchResponse;
import au.com.velriria.library.communication.type.RequestState;
import au.com.velriria.library.communication.type.TaskEvent;

/**
 * Subscribes to Search request events
 */
public interface ISearchCallback {
   void onEvent(TaskEvent taskEvent, RequestState state, SearchResponse response);
}
