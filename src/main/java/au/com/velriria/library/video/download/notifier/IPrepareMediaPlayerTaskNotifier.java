/*
 * Callback that receives a task's TaskCallbackState together with the VOCommonPlayerImpl player it
 * concerns.
 */
package au.com.velriria.library.video.download.notifier;

import au.com.velriria.library.video.util.type.TaskCallbackState;

import com.visualon.OSMPPlayerImpl.VOCommonPlayerImpl;

public interface IPrepareMediaPlayerTaskNotifier {
    void onNotify(TaskCallbackState taskCallbackState, VOCommonPlayerImpl vPlayer);
}
