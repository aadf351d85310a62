/*
 * Declares an asynchronous download contract that fetches a remote address into a file or a
 * string, reporting each outcome through success and failure callbacks.
 */
package au.com.velriria.library.video.hlsmanifestutils;

public interface IDownloadEngine {

    void downloadItemAsFile(final String remoteAddress, final String localPath, final Runnable downloadSucceeded, final Runnable downloadFailed);

    public interface IDownloadAsStringCallback {
        void callback(String content);
    }
    void downloadItemAsString(final String remoteAddress, final IDownloadAsStringCallback downloadSucceeded, final Runnable downloadFailed);
}
