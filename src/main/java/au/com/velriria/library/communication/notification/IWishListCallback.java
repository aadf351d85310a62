/*
 * Callback for wish list requests: it receives the task event, the request state and the parsed
 * wish list response together.
 */
package au.com.velriria.library.communication.notification;

import au.com.velriria.library.communication.entity.WishListResponse;
import au.com.velriria.library.communication.type.RequestState;
import au.com.velriria.library.communication.type.TaskEvent;

/**
 * Subscribes to Wish List request events
 */
public interface IWishListCallback {
   void onEvent(TaskEvent taskEvent, RequestState state, WishListResponse response);
}
