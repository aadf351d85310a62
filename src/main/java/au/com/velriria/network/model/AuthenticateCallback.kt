/*
 * Groups a TaskEvent, a RequestState and a parsed AuthResponse in one read-only holder.
 */
package au.com.velriria.network.model

import au.com.velriria.network.type.RequestState
import au.com.velriria.network.type.TaskEvent

class AuthenticateCallback(
    val taskEvent: TaskEvent,
    val requestState: RequestState,
    val authenticateResponse: AuthResponse
)
