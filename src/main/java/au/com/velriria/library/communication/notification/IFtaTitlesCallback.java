/*
 * Callback for free-to-air titles requests, receiving the task event, the request state and the
 * parsed titles response as ftaResponse.
 */
package au.com.velriria.library.communication.notification;

import au.com.velriria.library.communication.entity.FtaTitlesResponse;
import au.com.velriria.library.communication.type.RequestState;
import au.com.velriria.library.communication.type.TaskEvent;

/**
 * Subscribes to Free To Air Titles event
 */
public interface IFtaTitlesCallback {
   void onEvent(TaskEvent taskEvent, RequestState state, FtaTitlesResponse ftaResponse);
}
