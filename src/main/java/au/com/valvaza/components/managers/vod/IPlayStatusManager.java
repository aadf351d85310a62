/*
 * Exposes per-title play state and notifies registered IPlayStatusListener instances of events.
 */
package au.com.valvaza.components.managers.vod;

public interface IPlayStatusManager {

    PlayStatusManager.PlayStateHolder getStatus(Long titleId);
    void requestCurrentState();
    void requestVodPosition();
    boolean addListener(IPlayStatusListener listenerToAdd);
    boolean removeListener(IPlayStatusListener listenerToRemove);
}
