/*
 * Callback contract that reports a task's callback state together with a string result.
 */
package au.com.velriria.library.video.download.notifier

import au.com.velriria.library.video.util.type.TaskCallbackState

interface IStringTaskNotifier {

    fun onCallback(taskCallbackState: TaskCallbackState, result: String)
}
