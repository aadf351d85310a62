/*
 * Callback contract for a single-entitlement request, reporting the task event, the request state
 * and an EntitlementResponse.
 */
package au.com.velriria.library.communication.notification;

import au.com.velriria.library.communication.entity.EntitlementResponse;
import au.com.velriria.library.communication.type.RequestState;
import au.com.velriria.library.communication.type.TaskEvent;

/**
 *  signature for request for an entitlement response
 */

public interface IEntitlementCallback {

    void onEvent(TaskEvent event, RequestState state, EntitlementResponse response);

}
