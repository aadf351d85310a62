/*
 * Callback contract for an authentication request: each notification carries the task event, the
 * request state and an AuthenticateResponse.
 */
package au.com.velriria.library.communication.notification;

import au.com.velriria.library.communication.entity.AuthenticateResponse;
import au.com.velriria.library.communication.type.RequestState;
import au.com.velriria.library.communication.type.TaskEvent;

/**
 *  signature for an authentication response
 */

public interface IAuthenticateCallback {

    void onEvent(TaskEvent event, RequestState state, AuthenticateResponse response);

}
