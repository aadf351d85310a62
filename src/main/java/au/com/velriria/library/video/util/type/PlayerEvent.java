/*
 * The two player events: rendering started and content started.
 */
package au.com.velriria.library.video.util.type;

public enum PlayerEvent {
    RenderStarted,
    ContentStarted
}
