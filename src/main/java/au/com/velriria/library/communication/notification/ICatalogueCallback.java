/*
 * Callback for catalogue request progress: one method receives the task event, the request state
 * and the parsed catalogue response together.
 */
package au.com.velriria.library.communication.notification;

import au.com.velriria.library.communication.entity.CatalogueResponse;
import au.com.velriria.library.communication.type.RequestState;
import au.com.velriria.library.communication.type.TaskEvent;

/**
 * Subscribes to Catalogue request events
 */
public interface ICatalogueCallback {
   void onEvent(TaskEvent taskEvent, RequestState state, CatalogueResponse response);
}
