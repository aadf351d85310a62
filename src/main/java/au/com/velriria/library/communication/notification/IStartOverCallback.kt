/*
 * Receives a task event, its request state and the start-over stream result, which may be null.
 */
package au.com.velriria.library.communication.notification

import au.com.velriria.library.communication.entity.StartOverStream
import au.com.velriria.library.communication.type.RequestState
import au.com.velriria.library.communication.type.TaskEvent

interface IStartOverCallback {
    fun onEvent(taskEvent: TaskEvent, requestState: RequestState, titlesResponse: StartOverStream?)
}
