package au.com.velriria.library.communication.type;

/**
 * Status of a download on the set-top box.
 */
public enum STBDownloadStatus {

    /**
     * The constants carry no string value, so the constant name is the only text form.
     */
    DownloadCreated,
    DownloadUpdated,
    DownloadStopped,
    DownloadPlayable,
    DownloadComplete

}
