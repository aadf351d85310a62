/*
 * Requests media audio focus from an AudioManager and logs each focus change it is told about,
 * through one listener held in a static field. getInstance builds a fresh listener and returns a
 * new instance. requestAudioFocus rebuilds the listener if finalize has cleared it, then attaches
 * it to a request for full focus with media usage and music content. Because the listener is
 * static, every instance shares whichever listener was built last.
 */
package au.com.velriria.library.utility.common;

import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.AudioManager.OnAudioFocusChangeListener;
import android.util.Log;

public class MediaPlayerUtil implements AudioManagerInterface {

    /**
     * Shared by all instances and replaced on each getInstance call, so a listener passed in an
     * earlier request is not the one returned afterwards.
     */
    private static OnAudioFocusChangeListener onAudioFocusChangeListener = null;

    public static MediaPlayerUtil getInstance() {
        initAudioFocusChangeListener();
        return new MediaPlayerUtil();
    }

    private static void initAudioFocusChangeListener() {

        // The listener only logs: each listed focus value is written at error level under its
        // constant's name, and any other value is ignored.
        onAudioFocusChangeListener = new OnAudioFocusChangeListener() {

            private String TAG = "MediaPlayerUtil onAudioFocusChangeListener";

            @Override
            public void onAudioFocusChange(int focusChange) {
                switch (focusChange) {

                    case AudioManager.AUDIOFOCUS_REQUEST_FAILED:
                        Log.e(TAG, "AUDIOFOCUS_REQUEST_FAILED");
                        break;

                    case AudioManager.AUDIOFOCUS_GAIN:
                        Log.e(TAG, "AUDIOFOCUS_GAIN");
                        break;

                    case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                        Log.e(TAG, "AUDIOFOCUS_GAIN_TRANSIENT");
                        break;

                    case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
                        Log.e(TAG, "AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK");
                        break;

                    case AudioManager.AUDIOFOCUS_LOSS:
                        Log.e(TAG, "AUDIOFOCUS_LOSS");
                        break;

                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                        Log.e(TAG, "AUDIOFOCUS_LOSS_TRANSIENT");
                        break;

                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                        Log.e(TAG, "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                        break;
                }

            }
        };
    }

    /**
     * Returns the shared static listener, which may be null after an instance has been finalized
     * and before the next getInstance or requestAudioFocus.
     */
    public OnAudioFocusChangeListener getAudioFocusChangeListener() {
        return onAudioFocusChangeListener;
    }

    @Override
    public void requestAudioFocus(AudioManager audioManager) {
        AudioAttributes playbackAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build();

        if (onAudioFocusChangeListener == null) {
            initAudioFocusChangeListener();
        }

        // Accepting delayed gain lets the system grant focus later, reporting it through the
        // listener as a gain rather than at request time.
        AudioFocusRequest focusRequest =
                new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                        .setAudioAttributes(playbackAttributes)
                        .setAcceptsDelayedFocusGain(true)
                        .setOnAudioFocusChangeListener(onAudioFocusChangeListener)
                        .build();
        audioManager.requestAudioFocus(focusRequest);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // Collecting any one instance clears the listener shared by all instances, until
        // getInstance or requestAudioFocus sets a new one.
        onAudioFocusChangeListener = null;
    }
}
