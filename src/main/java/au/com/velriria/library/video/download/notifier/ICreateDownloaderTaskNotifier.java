package au.com.velriria.library.video.download.notifier;

import au.com.velriria.library.video.util.type.TaskCallbackState;

import com.visualon.VOOSMPStreamingDownloaderImpl.VOOSMPStreamingDownloaderImpl;

/**
 * This interface provides a notifier which can be interacted by tasks
 */
public interface ICreateDownloaderTaskNotifier
{
    /**
     * The callback method
     * @param taskState           The state of the task
     * @param downloaderInterface The downloader interface
     */
    void onNotify(final TaskCallbackState taskState, final VOOSMPStreamingDownloaderImpl downloaderInterface);
}
