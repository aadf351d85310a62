/*
 * Callback for cast and crew search requests: it receives the task event, the request state and
 * the parsed cast and crew response.
 */
package au.com.velriria.library.communication.notification;

import au.com.velriria.library.communication.entity.SearchCastAndCrewResponse;
import au.com.velriria.library.communication.type.RequestState;
import au.com.velriria.library.communication.type.TaskEvent;

/**
 * Subscribes to Search Cast and Crew request events
 */
public interface ISearchCastAndCrewCallback {
   void onEvent(TaskEvent taskEvent, RequestState state, SearchCastAndCrewResponse response);
}
