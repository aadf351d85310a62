/*
 * Receives play-state, download-progress, playback-position and entitlement-refresh events for
 * titles. Implementers register through IPlayStatusManager.addListener.
 */
package au.com.valvaza.components.managers.vod;

public interface IPlayStatusListener {
    void playStateChanged(VideoSource source, long itemId, long assetId, PlayStatus playStatus);
    void downloadRemoved(long itemId);
    void downloadQueueFull(long itemId);
    void downloadPlayable(long itemId);
    void downloadUpdateReceived(long titleId, long timeUntilPlayable, int percentDownloaded);
    void vodPositionReceived(long position);
    /**
     * Asks the listener to re-check entitlements for the given title.
     */
    void refreshEntitlements(long titleId);
    void downloadCreated(long titleId, boolean updateRecentList);
}
