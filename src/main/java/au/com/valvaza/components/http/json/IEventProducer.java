/*
 * Callback that receives one parsed playback event: video source, duration, position and play
 * status.
 */
package au.com.valvaza.components.http.json;

import au.com.valvaza.components.managers.vod.PlayStatus;
import au.com.valvaza.components.managers.vod.VideoSource;

public interface IEventProducer {
    void eventParsed(VideoSource source, long duration, long position, PlayStatus status);
}
