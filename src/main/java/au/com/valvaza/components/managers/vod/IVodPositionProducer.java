/*
 * Receives a playback position, given as a long.
 */
package au.com.valvaza.components.managers.vod;

public interface IVodPositionProducer {
    void vodPositionReceived(long position);
}
