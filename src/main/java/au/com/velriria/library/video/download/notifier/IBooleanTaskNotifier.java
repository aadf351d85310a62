package au.com.velriria.library.video.download.notifier;

import au.com.velriria.library.video.util.type.TaskCallbackState;

/**
 * This interface provides a notifier which can be interacted by tasks
 */
public interface IBooleanTaskNotifier
{
    /**
     * The callback method
     * @param taskState    The state of the task
     * @param booleanValue The boolean value
     */
    void onCallback(final TaskCallbackState taskState, final boolean booleanValue);
}
