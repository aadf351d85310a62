package au.com.velriria.library.video.download.notifier;

// some system conditions must be met before we continue downloading
public interface IDownloaderInfoSource {
    /**
     * False means the system conditions for continuing downloads are not met.
     */
    boolean canKeepDownloading();
}
