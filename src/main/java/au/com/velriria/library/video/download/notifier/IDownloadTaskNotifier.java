package au.com.velriria.library.video.download.notifier;

import au.com.velriria.library.video.entity.DownloadItem;
import au.com.velriria.library.video.util.type.TaskCallbackState;

/**
 * Reports a download task's state together with the content id and the affected download item.
 */
public interface IDownloadTaskNotifier
{
    /**
     * The callback method
     * @param taskState The state of the task
     * @param content   The contentId
     * @param item   The downloadItem
     */
    void onCallback(final TaskCallbackState taskState, final String content, final DownloadItem item);
}
