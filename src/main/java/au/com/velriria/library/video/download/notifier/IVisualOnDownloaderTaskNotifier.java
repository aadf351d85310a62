/*
 * Callback that delivers a task's TaskCallbackState along with the VOOSMPStreamingDownloaderImpl
 * downloader the task worked with.
 */
package au.com.velriria.library.video.download.notifier;

import au.com.velriria.library.video.util.type.TaskCallbackState;

import com.visualon.VOOSMPStreamingDownloaderImpl.VOOSMPStreamingDownloaderImpl;

public interface IVisualOnDownloaderTaskNotifier {
    void onNotify(TaskCallbackState taskCallbackState, VOOSMPStreamingDownloaderImpl mVODownloader);
}
