/*
 * Callback contract for an entitlements list request, reporting the task event, the request state
 * and an EntitlementsResponse.
 */
package au.com.velriria.library.communication.notification;

import au.com.velriria.library.communication.entity.EntitlementsResponse;
import au.com.velriria.library.communication.type.RequestState;
import au.com.velriria.library.communication.type.TaskEvent;

/**
 *  signature for request for entitlements list
 */

public interface IEntitlementsCallback {

    void onEvent(TaskEvent event, RequestState state, EntitlementsResponse response);
}
