package au.com.velriria.library.video.download.manager;

import android.content.Context;
import android.util.Log;

import au.com.velriria.library.video.download.notifier.ICreateDownloaderTaskNotifier;
import au.com.velriria.library.video.download.notifier.IVisualOnDownloaderTaskNotifier;
import au.com.velriria.library.video.entity.DownloadItem;
import au.com.velriria.library.video.util.VisualOnCommonFunctionality;
import au.com.velriria.library.video.util.VisualOnManager;
import au.com.velriria.library.video.util.type.TaskCallbackState;

import com.visualon.OSMPPlayer.VOCommonPlayerAssetSelection.VOOSMPAssetIndex;
import com.visualon.OSMPPlayer.VOCommonPlayerAssetSelection.VOOSMPAssetProperty;
import com.visualon.OSMPPlayer.VOOSMPType;
import com.visualon.OSMPPlayer.VOOSMPType.VO_OSMP_RETURN_CODE;
import com.visualon.VOOSMPStreamingDownloader.VOOSMPStreamingDownloaderListener;
import com.visualon.VOOSMPStreamingDownloader.VOOSMPStreamingDownloaderListener.VOOSMPStreamingDownloaderProgressInfo;
import com.visualon.VOOSMPStreamingDownloaderImpl.VOOSMPStreamingDownloaderImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * One shared wrapper around the current VisualOn streaming downloader. The started, opened, paused
 * and selectionCommit flags follow the return codes of earlier calls, so stop, close, resume and
 * clearSelection only reach the downloader after a matching successful call.
 */
public class HlsContentManager {

    private String TAG = "HlsContentManager";
    private VOOSMPStreamingDownloaderImpl streamingDownloader = null;
    private boolean started = false;
    private boolean opened = false;
    private boolean paused = false;
    private boolean selectionCommit = false;
    private static HlsContentManager instance = null;

    /**
     * Get the DRM license info of the current downloader
     *
     * @return license info, or null if there is no downloader
     */
    public String getCurrentKeyExpiryInfo() {
        if (streamingDownloader!=null)
            return streamingDownloader.getDRMLicenseInfo();
        return null;
    }

    private HlsContentManager() {

    }

    /**
     * Created on the first call and reused after that.
     */
    public static HlsContentManager getInstance() {
        if (instance==null) {
            instance = new HlsContentManager();
        }
        return instance;
    }

    public boolean isPaused() {
        return paused;
    }

    private void createAssetDownloadFolder(String localPath) {
        File mp4File = new File(localPath);
        if (!mp4File.exists()) {
            Log.e("DownloadService", "Creating "+localPath + " : " + mp4File.mkdirs());
        }
    }

    public void createDownloader(Context context, final String itemId, String formattedUrl, VOOSMPStreamingDownloaderListener listener, final IVisualOnDownloaderTaskNotifier taskNotifier) {
        ICreateDownloaderTaskNotifier createTaskNotifier = new ICreateDownloaderTaskNotifier() {
            @Override
            public void onNotify(TaskCallbackState state, VOOSMPStreamingDownloaderImpl streamingDownloader) {
                // The downloader from the callback replaces any earlier one, and every other
                // method acts on it. It is stored before taskNotifier runs, so the notifier can
                // already call this manager.
                HlsContentManager.this.streamingDownloader = streamingDownloader;
                taskNotifier.onNotify(state, HlsContentManager.this.streamingDownloader);
            }
        };
        VisualOnManager.getInstance().getNewStreamingDownloader(context, itemId, formattedUrl, listener, createTaskNotifier);
    }

    public void downloadHlsContent(Context context, String itemId, String formattedUrl) {
        Log.d(TAG, "formattedUrl " + formattedUrl);
        Log.d(TAG, "itemId " + itemId);

        String localDownloadPath = VisualOnCommonFunctionality.getItemLocalPath(context, itemId);
        Log.d(TAG, "localDownloadPath = " + localDownloadPath);

        // The folder is created before open so the downloader has a local base path to write to.
        // Without a downloader from createDownloader, open returns VO_OSMP_ERR_IMPLEMENT and
        // nothing is downloaded.
        createAssetDownloadFolder(localDownloadPath);
        open(formattedUrl, 0, localDownloadPath);
    }

    /**
     * Get the asset count for a type
     *
     * @return asset count for the given type
     */
    public int getAssetCount(AssetType type) {
        if (streamingDownloader != null) {
            if (type == AssetType.Asset_Video) {
                return streamingDownloader.getVideoCount();
            } else if (type == AssetType.Asset_Audio) {
                streamingDownloader.getAudioCount();
                return streamingDownloader.getAudioCount();
            } else if (type == AssetType.Asset_Subtitle) {
                return streamingDownloader.getSubtitleCount();
            }
        }
        // Also 0 when no downloader exists, so callers cannot tell "no downloader" from "no
        // tracks".
        return 0;
    }

    /**
     * Check if the selected track is currently available
     *
     * @return true if the track is available
     */
    @SuppressWarnings("unused")
    private boolean isTrackAvailable(AssetType type, int assetIndex) {
        boolean hasAsset = false;
        if (streamingDownloader != null) {
            if (type == AssetType.Asset_Video) {
                hasAsset = streamingDownloader.isVideoAvailable(assetIndex);
            }
            if (type == AssetType.Asset_Audio) {
                hasAsset = streamingDownloader.isAudioAvailable(assetIndex);
            }
            if (type == AssetType.Asset_Subtitle) {
                hasAsset = streamingDownloader.isSubtitleAvailable(assetIndex);
            }
        }
        return hasAsset;
    }

    /**
     * Get the asset index currently selected or played
     *
     * @return asset selected or played
     */
    public int getAssetIndex(AssetType type, AssetStatus status) {
        if (streamingDownloader != null) {
            VOOSMPAssetIndex index = null;
            if (status==AssetStatus.Asset_Playing) {
                index = streamingDownloader.getPlayingAsset();
            } else if (status==AssetStatus.Asset_Selected) {
                index = streamingDownloader.getCurrentSelection();
            }
            if (index!=null) {
                if (type==AssetType.Asset_Video) {
                    return index.getVideoIndex();
                } else if (type==AssetType.Asset_Audio) {
                    return index.getAudioIndex();
                } else if (type==AssetType.Asset_Subtitle) {
                    return index.getSubtitleIndex();
                }
            }
        }
        // -1 when there is no downloader, the status or type matches nothing, or the downloader
        // returns no index.
        return -1;
    }

    /**
     * Helper object to keep a property together with its index
     * in the downloader.
     */
    public class AssetHolder {
        /**
         * Index in the downloader's own video list, not in the sorted list; selectVideo needs this
         * value.
         */
        public int position;
        VOOSMPAssetProperty assetProperty;

        AssetHolder(VOOSMPAssetProperty assetProperty, int index) {
            this.assetProperty = assetProperty;
            this.position = index;
        }

        /**
         * Get bitrate for the given property
         *
         * @return bitrate
         */
        public long bitRate() {
            return getBitRate(assetProperty);
        }
    }

    /**
     * Low takes the lowest kept bitrate, Medium the entry at count / 2 (5 entries give index 2, 4
     * entries also give 2), and every other quality, Unknown included, takes the highest. With no
     * track above 400000 bps every track is a choice; with no video track at all get() throws.
     */
    public AssetHolder realVideoAsset(HlsContentManager.DownloadQuality quality) {
        AssetHolder holder = null;
        if (streamingDownloader != null) {
            List<AssetHolder> listProperties = getVideoProperties(streamingDownloader);
            int count = listProperties.size();
            if (quality == HlsContentManager.DownloadQuality.Low)
                holder = listProperties.get(0);
            else if (quality == HlsContentManager.DownloadQuality.Medium)
                holder = listProperties.get(count / 2);
            else
                holder = listProperties.get(count - 1);
        }
        return holder;
    }

    /**
     * Small helper method to return the downloader video properties sorted
     * by bitrate. Properties with a bitrate of 400000 or less are left out, unless no property is
     * above that.
     *
     * @return list of properties linked to their bitrate and index in list
     */
    private List<AssetHolder> getVideoProperties(VOOSMPStreamingDownloaderImpl downloader) {
        List<AssetHolder> listProperties = new ArrayList<>();
        int count = downloader.getVideoCount();
        for (int index = 0; index < count; index++) {
            VOOSMPAssetProperty assetProperty = downloader.getVideoProperty(index);
            if (getBitRate(assetProperty)>400000) {
                listProperties.add(new AssetHolder(assetProperty, index));
            }
        }
        // No track above 400000 bps: all of them are kept, so a quality can still be chosen.
        if (listProperties.isEmpty()) {
            for (int index = 0; index < count; index++) {
                listProperties.add(new AssetHolder(downloader.getVideoProperty(index), index));
            }
        }
        // Ascending order, so index 0 is the lowest bitrate and count - 1 the highest.
        Collections.sort(listProperties, new Comparator<AssetHolder>() {
            @Override
            public int compare(AssetHolder assetHolder, AssetHolder t1) {
                return (int) (assetHolder.bitRate() - t1.bitRate());
            }
        });
        return listProperties;
    }

    /**
     * Get the asset properties at index for a particular type. For video the
     * index is a download quality id.
     *
     * @return Asset properties for the given type
     */
    public VOOSMPAssetProperty getAssetProperty(AssetType type, int index) {
        if (streamingDownloader != null) {
            if (type == AssetType.Asset_Video) {
                List<AssetHolder> listProperties = getVideoProperties(streamingDownloader);
                int count = listProperties.size();
                // Here index is a quality id (0, 2 or 4), not a track index. Any other id maps to
                // Unknown and picks the highest bitrate.
                DownloadQuality quality = DownloadQuality.getQualityById(index);
                if (quality == DownloadQuality.Low)
                    return listProperties.get(0).assetProperty;
                else if (quality == DownloadQuality.Medium)
                    return listProperties.get(count / 2).assetProperty;
                else
                    return listProperties.get(count - 1).assetProperty;
            } else if (type == AssetType.Asset_Audio) {
                // Audio and subtitle indices go straight to the downloader as its own track
                // indices.
                return streamingDownloader.getAudioProperty(index);
            } else if (type == AssetType.Asset_Subtitle) {
                return streamingDownloader.getSubtitleProperty(index);
            }
        }
        return null;
    }

    /**
     * Calling this method will select the video asset for the quality id.
     * Commit selection must be called after all selections have been made.
     *
     * @return asset holder selected
     */
    @SuppressWarnings("ResultOfMethodCallIgnored")
    public AssetHolder selectAsset(AssetType type, int index) {
        AssetHolder selectedAsset = null;
        if (streamingDownloader != null) {
            if (type == AssetType.Asset_Video) {
                streamingDownloader.getVideoCount();
                selectedAsset = realVideoAsset(DownloadQuality.getQualityById(index));
                // position turns the chosen quality back into the downloader's own video index.
                streamingDownloader.selectVideo(selectedAsset.position);
            }
        }
        return selectedAsset;
    }

    /**
     * Commit asset selection.
     *
     * @return return code based on commit
     */
    public VO_OSMP_RETURN_CODE commitSelection() {
        VO_OSMP_RETURN_CODE code =  (streamingDownloader != null)? streamingDownloader.commitSelection(): VO_OSMP_RETURN_CODE.VO_OSMP_ERR_IMPLEMENT;
        // A failed commit clears the flag, so a following clearSelection does not reach the
        // downloader.
        selectionCommit = code == VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
        return code;
    }

    /**
     * Clear all selections. Will return error if nothing was previously committed.
     *
     * @return return code based on commit
     */
    public VO_OSMP_RETURN_CODE clearSelection() {
        VO_OSMP_RETURN_CODE code = ((streamingDownloader != null) && selectionCommit)? streamingDownloader.clearSelection(): VO_OSMP_RETURN_CODE.VO_OSMP_ERR_IMPLEMENT;
        // The flag stays set only when the downloader returned an error other than
        // VO_OSMP_ERR_NONE or VO_OSMP_ERR_IMPLEMENT, so the clear can be tried again.
        selectionCommit = !((code == VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE) || (code == VO_OSMP_RETURN_CODE.VO_OSMP_ERR_IMPLEMENT));
        return code;
    }


    /**
     * Open the source for download.
     *
     * @return return code based on call
     */
    public VO_OSMP_RETURN_CODE open(String url, int flag, String localBasePath) {
        VO_OSMP_RETURN_CODE code = (streamingDownloader != null)? streamingDownloader.open(url, flag, localBasePath): VO_OSMP_RETURN_CODE.VO_OSMP_ERR_IMPLEMENT;
        opened = code == VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
        // A new source always starts unpaused, even when open fails.
        paused = false;
        return code;
    }

    /**
     * Close the source. Only done if the source was opened.
     *
     * @return return code based on close
     */
    public VO_OSMP_RETURN_CODE close() {
        VO_OSMP_RETURN_CODE code = ((streamingDownloader != null) && opened)? streamingDownloader.close(): VO_OSMP_RETURN_CODE.VO_OSMP_ERR_IMPLEMENT;
        // Same rule as clearSelection: opened stays true only after a real close error.
        opened = !((code == VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE) || (code == VO_OSMP_RETURN_CODE.VO_OSMP_ERR_IMPLEMENT));
        return code;
    }

    /**
     * Start download source.
     *
     * @return return code based on start
     */
    public VO_OSMP_RETURN_CODE start() {
        VO_OSMP_RETURN_CODE code = (streamingDownloader != null)? streamingDownloader.start(): VO_OSMP_RETURN_CODE.VO_OSMP_ERR_IMPLEMENT;
        started = code == VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
        return code;
    }

    /**
     * Stop download source. Only done if the download was started.
     *
     * @return return code based on stop
     */
    public VO_OSMP_RETURN_CODE stop() {
        VO_OSMP_RETURN_CODE code = ((streamingDownloader != null) && started)? streamingDownloader.stop(): VO_OSMP_RETURN_CODE.VO_OSMP_ERR_IMPLEMENT;
        started = !((code == VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE) || (code == VO_OSMP_RETURN_CODE.VO_OSMP_ERR_IMPLEMENT));
        return code;
    }

    /**
     * Pause download source. This will update the paused value.
     *
     * @return return code based on pause
     */
    public VO_OSMP_RETURN_CODE pause() {
        VO_OSMP_RETURN_CODE code = (streamingDownloader != null)? streamingDownloader.pause(): VO_OSMP_RETURN_CODE.VO_OSMP_ERR_IMPLEMENT;
        // A failed pause clears the flag, and then resume will not call the downloader.
        paused = code == VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
        return code;
    }

    /**
     * Resume download source. Only done if the download was paused. This will update
     * the paused value.
     *
     * @return return code based on resume
     */
    public VO_OSMP_RETURN_CODE resume() {
        VO_OSMP_RETURN_CODE code = ((streamingDownloader != null) && paused)? streamingDownloader.resume(): VO_OSMP_RETURN_CODE.VO_OSMP_ERR_IMPLEMENT;
        // paused stays true only when the downloader's resume returned a real error.
        paused = !((code == VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE) || (code == VO_OSMP_RETURN_CODE.VO_OSMP_ERR_IMPLEMENT));
        return code;
    }

    /**
     * Returns the current downloaded duration from VOOSMPDownloader.
     * @return the currently downloaded seconds
     */
    public int getDownloadedStreamDuration() {
        int downloadedDuration = 0;
        if (streamingDownloader != null) {
            // Both duration getters read the same progress info and return 0 when none is
            // available.
            VOOSMPStreamingDownloaderProgressInfo progressInfo = streamingDownloader.getDuration();
            if (progressInfo != null) {
                downloadedDuration = progressInfo.getDownloadedStreamDuration();
            }
        }
        return downloadedDuration;
    }

    /**
     * Returns the total stream duration from VOOSMPDownloader
     * @return the total duration in seconds
     */
    public int getTotalStreamDuration() {
        int totalDuration = 0;
        if (streamingDownloader != null) {
            VOOSMPStreamingDownloaderProgressInfo progressInfo = streamingDownloader.getDuration();
            if (progressInfo != null) {
                totalDuration = progressInfo.getTotalStreamDuration();
            }
        }
        return totalDuration;
    }

    /**
     * Calculates an estimated download size for a HLS stream by converting
     * the video bitrate to bytes.
     * NOTE:// this method fails if supplied with Meta Data that does not
     * have a "bitrate" key
     *
     * @return the estimated download size in bytes, or -1
     */
    public long getStreamTotalDownloadSize(int bitrateIndex, int durationInSeconds) {
        long bitsPerSeconds = -1;
        try {
            int videoAssetCount = this.getAssetCount(AssetType.Asset_Video);
            // bitrateIndex is a quality id, read as such by getAssetProperty, so it is not
            // compared against the raw video track count.
            if (videoAssetCount > 0) {
                VOOSMPAssetProperty videoAssetProperty = this.getAssetProperty(AssetType.Asset_Video, bitrateIndex);
                int propertyCount = videoAssetProperty.getPropertyCount();
                for (int index = 0; index < propertyCount; index++) {
                    String key = videoAssetProperty.getKey(index);
                    if ("bitrate".equalsIgnoreCase(key)) {
                        String bitrate = String.valueOf(videoAssetProperty.getValue(index));
                        // The value has the form "1000000 bps", and the suffix is removed before
                        // parsing. Example: 1000000 bps for 60 s gives 60 * 1000000 / 8 = 7500000
                        // bytes. The product is computed as a long because bitsPerSeconds is a
                        // long.
                        bitsPerSeconds = Long.parseLong(bitrate.replace(" bps", ""));
                        return ((durationInSeconds * bitsPerSeconds) / 8);
                    }
                }
            }
        } catch (Exception e) {
            // A parse failure or any other exception is logged, and the method returns -1.
            Log.e(TAG, e.toString());
        }
        return -1;
    }

    /**
     * Returns the bitrate for the given property.
     *
     * @return bitrate of property
     */
    private long getBitRate(VOOSMPAssetProperty assetProperty) {
        // Stays 0 when there is no "bitrate" key, so such a track never passes the 400000 filter.
        long bitsPerSeconds = 0;
        int propertyCount = assetProperty.getPropertyCount();
        for (int index = 0; index < propertyCount; index++) {
            String key = assetProperty.getKey(index);
            if ("bitrate".equalsIgnoreCase(key)) {
                String bitrate = String.valueOf(assetProperty.getValue(index));
                // A value that is not a number after " bps" is removed throws
                // NumberFormatException to the caller.
                bitsPerSeconds = Long.parseLong(bitrate.replace(" bps", ""));
                break;
            }
        }
        return bitsPerSeconds;
    }

    public int getDownloadedProgress(Context context, String itemId, String localPath, long totalSize) {
        int downloadProgress = 0;
        // A totalSize of 0 or less returns 0 without touching the disk and avoids dividing by
        // zero.
        if (totalSize > 0) {
            double downloadedSize = (double) VisualOnCommonFunctionality.getDownloadFolderSizeInBytes(context, localPath, false);
            // Example: 2000000 bytes on disk against a totalSize of 8000000 gives 25. The result
            // is not capped, so a folder larger than totalSize reports more than 100.
            downloadProgress = (int) ((100.00 / totalSize) * downloadedSize);
        }
        return downloadProgress;
    }

    public VOOSMPType.VO_OSMP_DRM_KEY_EXPIRED_STATUS getDRMKeyExpiredStatus() {
        if (streamingDownloader != null)
            return streamingDownloader.getDRMKeyExpiredStatus();
        // Without a downloader, VO_OSMP_DRM_KEY_EXPIRED_ERROR is returned instead of a real
        // status.
        return VOOSMPType.VO_OSMP_DRM_KEY_EXPIRED_STATUS.VO_OSMP_DRM_KEY_EXPIRED_ERROR;
    }

    /**
     * Deletes the item's download folder on the device and the content
     * associated with the VOStreamingDownloader.
     * <p>
     * NOTE:// This does not stop or close the stream.
     *
     * @return return code based on delete
     */
    public VO_OSMP_RETURN_CODE deleteContent(Context context, DownloadItem item) {
        // The local folder is removed first, even when there is no downloader to delete the
        // content from.
        deleteFolderOnDevice(context, item, null);
        return (streamingDownloader != null)? streamingDownloader.deleteContent(item.getUrl()): VO_OSMP_RETURN_CODE.VO_OSMP_ERR_IMPLEMENT;
    }

    /**
     * Recursively deletes a file or folder on the device. If no file is given,
     * the item's local download folder is used.
     */
    public static void deleteFolderOnDevice(Context context, DownloadItem item, File fileOrDirectory) {
        if ((fileOrDirectory==null) && (item!=null))
            fileOrDirectory = new File(VisualOnCommonFunctionality.getItemLocalPath(context, item.getItemId()));
        if (!fileOrDirectory.exists())
            return;
        if (fileOrDirectory.isDirectory()) {
            // Children are removed before their parent because File.delete only removes an empty
            // directory.
            File[] files = fileOrDirectory.listFiles();
            for (int x = 0; x < files.length; x++) {
                deleteFolderOnDevice(context, null, files[x]);
            }
        }
        // The result of delete is ignored, so a failure is silent.
        fileOrDirectory.delete();
    }

    /**
     * The uids 0, 2 and 4 are the quality ids that selectAsset and getAssetProperty take. Any
     * other value maps to Unknown.
     */
    public enum DownloadQuality {
        Low(0),
        Medium(2),
        High(4),
        Unknown(-1);
        public final int uid;
        DownloadQuality(int uid) {
            this.uid = uid;
        }
        public static DownloadQuality getQualityById(int uid) {
            for (DownloadQuality type : values()) {
                if (type.uid == uid) {
                    return type;
                }
            }
            return Unknown;
        }
    }

    public enum AssetType{
        Asset_Video,
        Asset_Audio,
        Asset_Subtitle
    }

    public enum AssetStatus{
        Asset_Playing,
        Asset_Selected,
    }
}
