/*
 * An event holding one boolean, set in the constructor and returned unchanged by showMiniPlayer
 * despite the differing name.
 */
package au.com.velriria.library.app.events;

public class MediaPlayerVisibilityChangedEvent {
    private boolean showMediaPlayer;

    public MediaPlayerVisibilityChangedEvent(boolean showMediaPlayer) {
        this.showMediaPlayer = showMediaPlayer;
    }

    public boolean showMiniPlayer() {
        return showMediaPlayer;
    }
}
