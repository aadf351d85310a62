/*
 * Callback that reports a task state along with the VisualOn VOCommonPlayerImpl player instance
 * the state concerns.
 */
package au.com.velriria.library.video.util.callback;

import au.com.velriria.library.video.util.type.TaskCallbackState;

import com.visualon.OSMPPlayerImpl.VOCommonPlayerImpl;

public interface IVisualOnMediaPlayerTaskNotifier
{
    void onNotify(TaskCallbackState taskCallbackState, VOCommonPlayerImpl mMediaPlayer);
}
