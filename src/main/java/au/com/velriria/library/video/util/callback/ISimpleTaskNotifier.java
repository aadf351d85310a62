/*
 * Callback that reports a task state together with a title string and an error string.
 */
package au.com.velriria.library.video.util.callback;

import au.com.velriria.library.video.util.type.TaskCallbackState;

public interface ISimpleTaskNotifier
{
    void onCallback(TaskCallbackState taskCallbackState, String title, String error);
}
