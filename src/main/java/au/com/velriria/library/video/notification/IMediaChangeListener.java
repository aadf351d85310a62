/*
 * Callback receiving either a new stream URL with its offset, or a fetch's success and details.
 */
package au.com.velriria.library.video.notification;

public interface IMediaChangeListener {
    void onMediaChanged(String newStreamUrl, Long streamOffset);

    void onMediaFetchFinished(boolean success, String url, String title, String subtitle, String contentType, int streamOffset);
}
