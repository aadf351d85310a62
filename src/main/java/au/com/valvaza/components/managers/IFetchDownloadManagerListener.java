/*
 * Callback for download progress by item id and for moves between FetchDownloadManager download
 * states.
 */
package au.com.valvaza.components.managers;

public interface IFetchDownloadManagerListener {

    void updateDownloadProgress(long itemId, int newProgress);
    void setDownloadItemState(long itemId, FetchDownloadManager.ItemDownloadState newStatus);
}
