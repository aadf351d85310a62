/*
 * Callback that receives a task's outcome, a resolved URL and whether that URL is local.
 */
package au.com.velriria.library.video.download.notifier;

import au.com.velriria.library.video.util.type.TaskCallbackState;

public interface IUrlTaskNotifier {
    void onCallback(TaskCallbackState callbackState, String url, boolean isLocal);
}
