/*
 * Callback that receives a task state together with a map from string keys to long values.
 */
package au.com.velriria.library.video.util.callback;

import au.com.velriria.library.video.util.type.TaskCallbackState;

import java.util.Map;

public interface IBulkTaskNotifier {

    void onCallback(TaskCallbackState taskCallbackState, Map<String, Long> mapValues);
}
