/*
 * Keeps one process-wide OSMP media player and one OSMP streaming downloader, and drives both
 * playback and offline HLS downloads through them. A download starts with downloadHlsContent,
 * which records the item id and quality, creates the item folder and opens the URL. This object is
 * also the downloader's listener, so onVOStreamingDownloaderEvent continues the flow.
 * OPEN_COMPLETE selects the video, commits the selection and starts the download.
 * START_DOWNLOADING hands off to VisualOnManagerKt. END or a failure event stops and closes the
 * downloader. The methods share currentDownloadID, currentVideoSelection,
 * connectedAndAllowDownload and progressSwitch, and publish through two BehaviorSubjects. Player
 * calls such as startPlayer and getDuration need setupMediaPlayer or prepareVOSDK to have created
 * the player first.
 */
package au.com.velriria.library.video.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import au.com.velriria.library.utility.common.ObjectTool;
import au.com.velriria.library.utility.displayingbitmaps.Utils;
import au.com.velriria.library.utility.type.CurrentDownloadProgress;
import au.com.velriria.library.utility.type.CurrentDownloadState;
import au.com.velriria.library.utility.type.Status;
import au.com.velriria.library.video.download.notifier.ICreateDownloaderTaskNotifier;
import au.com.velriria.library.video.download.repo.DownloadedItem;
import au.com.velriria.library.video.util.callback.IVisualOnMediaPlayerTaskNotifier;
import au.com.velriria.library.video.util.type.TaskCallbackState;

import com.visualon.OSMPPlayer.VOCommonPlayerListener;
import com.visualon.OSMPPlayer.VOOSMPInitParam;
import com.visualon.OSMPPlayer.VOOSMPOpenParam;
import com.visualon.OSMPPlayer.VOOSMPType;
import com.visualon.OSMPPlayer.VOOSMPType.VO_OSMP_DECODER_TYPE;
import com.visualon.OSMPPlayer.VOOSMPType.VO_OSMP_DOWNLOADER_STATE;
import com.visualon.OSMPPlayer.VOOSMPType.VO_OSMP_PLAYER_ENGINE;
import com.visualon.OSMPPlayer.VOOSMPType.VO_OSMP_PREFERENCE;
import com.visualon.OSMPPlayer.VOOSMPType.VO_OSMP_RETURN_CODE;
import com.visualon.OSMPPlayer.VOOSMPType.VO_OSMP_SEI_INFO_FLAG;
import com.visualon.OSMPPlayer.VOOSMPType.VO_OSMP_SRC_FLAG;
import com.visualon.OSMPPlayer.VOOSMPType.VO_OSMP_SRC_FORMAT;
import com.visualon.OSMPPlayer.VOOSMPType.VO_OSMP_THUMBNAILS_PREFERENCE;
import com.visualon.OSMPPlayer.VOOSMPVerificationInfo;
import com.visualon.OSMPPlayerImpl.VOCommonPlayerImpl;
import com.visualon.OSMPUtils.voSurfaceView;
import com.visualon.VOOSMPStreamingDownloader.VOOSMPStreamingDownloaderInitParam;
import com.visualon.VOOSMPStreamingDownloader.VOOSMPStreamingDownloaderListener;
import com.visualon.VOOSMPStreamingDownloaderImpl.VOOSMPStreamingDownloaderImpl;

import io.reactivex.subjects.BehaviorSubject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.ranges.ClosedRange;

import static com.visualon.OSMPPlayer.VOOSMPType.VO_OSMP_DOWNLOADER_STATE.VO_OSMP_DOWNLOADER_STATE_DOWNLOADING;
import static com.visualon.OSMPPlayer.VOOSMPType.VO_OSMP_DOWNLOADER_STATE.VO_OSMP_DOWNLOADER_STATE_INITIALIZED;
import static com.visualon.OSMPPlayer.VOOSMPType.VO_OSMP_DOWNLOADER_STATE.VO_OSMP_DOWNLOADER_STATE_OPENED;
import static com.visualon.OSMPPlayer.VOOSMPType.VO_OSMP_DOWNLOADER_STATE.VO_OSMP_DOWNLOADER_STATE_PAUSED;
import static com.visualon.OSMPPlayer.VOOSMPType.VO_OSMP_DOWNLOADER_STATE.VO_OSMP_DOWNLOADER_STATE_STOPPED;
import static com.visualon.OSMPPlayer.VOOSMPType.VO_OSMP_DOWNLOADER_STATE.VO_OSMP_DOWNLOADER_STATE_UNINITIALIZED;
import static com.visualon.OSMPPlayer.VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_IMPLEMENT;
import static com.visualon.OSMPPlayer.VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
import static com.visualon.OSMPPlayer.VOOSMPType.VO_OSMP_SRC_FLAG.VO_OSMP_FLAG_SRC_OPEN_ASYNC;

/**
 * Acts as the app's player and as the listener for its own downloader, so the SDK's download
 * events arrive back in this class.
 */
public class VisualOnManager implements PlayerInterface, VOOSMPStreamingDownloaderListener, VODeletable, VOPausable {

    /**
     * Set by the first getInstance(Context) call and never replaced.
     */
    private static VisualOnManager instance;
    /**
     * Context from the first getInstance call; later contexts are ignored. It is used for assets,
     * DRM and download paths, and SDK init params.
     */
    private Context context;
    private VOCommonPlayerImpl mediaPlayer;
    private VOOSMPStreamingDownloaderImpl streamingDownloader;
    /**
     * Null until openContent runs, which always sets it to the async open flag.
     */
    private VOOSMPType.VO_OSMP_SRC_FLAG sourceFlag;
    /**
     * URL set by setVCASUrl and copied into every verification info that getVerificationInfo
     * builds.
     */
    private String verimatrixAddress;
    /**
     * Video index that confirmDownload passes to selectVideo. Only downloadHlsContent changes it,
     * so downloadHLSContentWithDefaultQuality reuses the last value, which starts at 0.
     */
    private int currentVideoSelection;
    private boolean enableSubtitle;
    /**
     * Shared progress stream. resetStateAfterSignout replaces it, and subscribers to the old
     * subject then receive nothing new.
     */
    public BehaviorSubject<CurrentDownloadProgress> downloadProgress;
    private String TAG;
    /**
     * When false, start() pauses right after starting, and resumeStreamingDownloader does nothing.
     */
    private boolean connectedAndAllowDownload;
    /**
     * Cleared by pauseStreamingDownloader and set again by resumeStreamingDownloader when resuming
     * is allowed.
     */
    public AtomicBoolean progressSwitch;
    /**
     * An empty string means no current download. sendDownloadStateChange tags events with it, and
     * stopInProgressDownloading matches against it.
     */
    public String currentDownloadID;

    /**
     * Loads the native library before the subjects are created. Both subjects start with no value,
     * so new subscribers get nothing until the first onNext.
     */
    private VisualOnManager(Context context){
        TAG = "VisualOnManager";
        streamingDownloader = null;
        mediaPlayer = null;
        currentVideoSelection = 0;
        connectedAndAllowDownload = true;
        enableSubtitle = false;
        currentDownloadID = "";
        progressSwitch = new AtomicBoolean(true);
        loadLibrary();
        downloadStateChange = BehaviorSubject.create();
        downloadProgress = BehaviorSubject.create();
        this.context = context;
    }

    /**
     * Later calls return the same instance whatever context they pass.
     */
    public static VisualOnManager getInstance(Context context){
        if(instance == null){
            instance = new VisualOnManager(context);
        }
        return instance;
    }

    /**
     * The instance made by an earlier getInstance(Context), or null before that.
     */
    public static VisualOnManager getInstance(){
        return instance;
    }


    /**
     * Looks only at the top level of the app's data directory. It collects files whose names end
     * in ".dat" and contain "store", and deletes them after the scan. For example, "store1.dat" is
     * removed but "cache.dat" is kept. Inside shared_prefs it deletes the first file named
     * voosmp_data.xml.xml, compared case-insensitively.
     */
    public static void cleanVisualOnVStoreDatFile(Context ctx) {
        String appname = ctx.getPackageName();
        PackageManager pm = ctx.getPackageManager();


        List<File> datFilesList = new ArrayList<>();

        try {
            // A missing package name ends in the catch below, which only logs, and no files are
            // deleted.
            PackageInfo pi = pm.getPackageInfo(appname, 0);
            String appPath = pi.applicationInfo.dataDir;

            File subdir = new File(appPath);
            File[] files = subdir.listFiles();

            final int filesSize = files.length;

            for (int i = 0; i < filesSize; i++) {
                String fName = files[i].getName();
                // Cached DRM keys are stored as files called storeX.dat
                if (fName.endsWith(".dat") && fName.contains("store")) {
                    datFilesList.add(files[i]);
                } else if (fName.equalsIgnoreCase("shared_prefs")) {
                    // Delete the VisualOn shared preferences file.
                    for (File f : files[i].listFiles()) {
                        if (f.getName().equalsIgnoreCase("voosmp_data.xml.xml")) {
                            f.delete();
                            break;
                        }
                    }
                }
            }

            for (File f : datFilesList) {
                f.delete();
            }

        } catch (PackageManager.NameNotFoundException e) {
            Log.w("VisualOnManager", "Error Package name not found ", e);
        }
    }

    /**
     * Returns tabCount tab characters. Zero or a negative count gives an empty string.
     */
    private static String tabString(int tabCount){
        String str = "";
        for(int i=0; i<tabCount; i++){
            str += "\t";
        }
        return str;
    }

    /**
     * Threshold that checkVOVersion compares stored versions against.
     */
    private static String RecentKeyRemovalRequiredVisualOnVersion = "3.39.0";

    /**
     * Affects only later start and resume calls; a download that is already running is not paused
     * here.
     */
    public void setConnectionStatus(boolean allowDownload){
        connectedAndAllowDownload = allowDownload;
    }

    /**
     * The downloader must already be constructed; initialiseStreamingDownloader creates it just
     * before calling this.
     */
    private void addStreamingDownloaderListener(String libraryPath, VOOSMPStreamingDownloaderListener listener) {
        VOOSMPStreamingDownloaderInitParam inParam = new VOOSMPStreamingDownloaderInitParam();
        inParam.setContext(context);
        inParam.setLibraryPath(libraryPath);

        streamingDownloader.init(listener, inParam);

        Log.i("----------", "downloader initialised");
    }

    /**
     * Returns the shared progress subject only while the downloader reports DOWNLOADING. When it
     * is paused, opened or stopped, this returns null.
     */
    public BehaviorSubject<CurrentDownloadProgress> trackDownloadProgress(String currentDownloadID) {
        if(streamingDownloader.getCurrentState() == VO_OSMP_DOWNLOADER_STATE_DOWNLOADING){
            return setupDownloadProgressObserver();
        }
        return null;
    }

    /**
     * Returns whichever subject is current, so after resetStateAfterSignout callers get the new
     * one.
     */
    public BehaviorSubject<CurrentDownloadProgress> setupDownloadProgressObserver() {
        return downloadProgress;
    }

    @Override
    public void setVCASUrl(String url) {
        verimatrixAddress = url;

    }

    /**
     * Builds a new object on every call, so changes made by setVCASUrl take effect on the next
     * call. Before any setVCASUrl the verification string is null.
     */
    public VOOSMPVerificationInfo getVerificationInfo() {

        VOOSMPVerificationInfo voosmpVerificationInfo = new VOOSMPVerificationInfo();
        voosmpVerificationInfo.setDataFlag(1);
        voosmpVerificationInfo.setVerificationString(verimatrixAddress);

        return voosmpVerificationInfo;
    }

    /**
     * The same library and API names are given to both the player and the downloader through
     * setDRMLibrary.
     */
    private final String drmLibrary = "voDRM_Verimatrix_AES128_S43";
    private final String drmLibraryApi = "voGetVerimatrixDRMAPI";
    /**
     * Both decoder values are OR-ed together into the open params in openContent.
     */
    private final int videoDecoderType = VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_VIDEO_SW.getValue();
    private final int audioDecoderType = VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_AUDIO_SW.getValue();

    @Override
    public VO_OSMP_RETURN_CODE openContent(String formattedUrl) {
        mediaPlayer.setPreference(VO_OSMP_PREFERENCE.VO_OSMP_PREF_ALLOW_NON_IDR_KEYFRAMES);

        VO_OSMP_SRC_FORMAT format = VO_OSMP_SRC_FORMAT.VO_OSMP_SRC_AUTO_DETECT;

        sourceFlag = VO_OSMP_FLAG_SRC_OPEN_ASYNC;

        VOOSMPOpenParam openParam = new VOOSMPOpenParam();
        openParam.setDecoderType(videoDecoderType | audioDecoderType);

        updateBitrateAdaptionSettings();
        return mediaPlayer.open(formattedUrl, sourceFlag, format, openParam);
    }

    /**
     * Local content is opened like any other source.
     */
    public VO_OSMP_RETURN_CODE openContent(String formattedUrl, boolean isLocal) {
        return openContent(formattedUrl);
    }

    /**
     * Runs when the downloader reports OPEN_COMPLETE, and uses the quality stored by
     * downloadHlsContent. Only start's result is checked, and a failure is only logged.
     */
    public void confirmDownload() {
        streamingDownloader.selectVideo(currentVideoSelection);

        commitSelection();

        VO_OSMP_RETURN_CODE result = start();
        if (result != VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE) {
            Log.e("VisualOn Manager", "error!!!!");
        }

    }

    /**
     * ERR_IMPLEMENT is the code used throughout this class for "no downloader, nothing done".
     */
    private VO_OSMP_RETURN_CODE commitSelection() {
        if (streamingDownloader != null) {
            return streamingDownloader.commitSelection();
        }
        return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_IMPLEMENT;
    }

    public VO_OSMP_SRC_FLAG getSourceFlag() {
        return sourceFlag;
    }

    /**
     * Called when the downloader asks for DRM server info during a download, and sends it the
     * current verification info.
     */
    public void setStreamingDownloaderDRMVerificationInfo() {
        VOOSMPVerificationInfo drmVerificationInfo = getVerificationInfo();
        streamingDownloader.setDRMVerificationInfo(drmVerificationInfo);
        Log.i("----------", "downloader setDRMVerificationInfo 2");
    }

    /**
     * Creates a player only when there is none or the existing one reports UNINITIALIZED.
     * Otherwise the current player and its subtitle setting are kept, and the enableSubtitle
     * argument has no effect.
     */
    private void initialiseMediaPlayer(String libraryPath, boolean enableSubtitle) {

        if (mediaPlayer == null || mediaPlayer.getPlayerState() == VOOSMPType.VO_OSMP_STATE.VO_OSMP_STATE_UNINITIALIZED) {
            Log.d(TAG, "*********************************");
            Log.d(TAG, "create mediaPlayer");
            Log.d(TAG, "*********************************");
            VOOSMPInitParam mediaPlayerInitparam = new VOOSMPInitParam();
            mediaPlayerInitparam.setContext(context);
            mediaPlayerInitparam.setLibraryPath(libraryPath);
            mediaPlayer = new VOCommonPlayerImpl();
            mediaPlayer.addConfiguration("{\"http302redirect\": \"true\"}");


            mediaPlayer.enableRecording(false);

            // A failed init is only logged. The DRM info is still applied and the player object is
            // kept, so getMediaPlayer still reports Successful.
            VO_OSMP_RETURN_CODE mediaInitSuccess = mediaPlayer.init(VO_OSMP_PLAYER_ENGINE.VO_OSMP_VOME2_PLAYER, mediaPlayerInitparam);
            if (mediaInitSuccess == VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE) {
                Log.e(TAG, "MediaPlayer is initialized.");
            } else {
                Log.e(TAG, "MediaPlayer is initialized failed!");
            }
            setMediaPlayerDRMInfo(enableSubtitle);
        }
    }

    /**
     * Reads the license asset with a single read into a 32768-byte buffer and passes the whole
     * buffer, whatever number of bytes was read. On IOException the error is logged and the buffer
     * is still passed. Subtitles are switched on or off last.
     */
    private void setMediaPlayerDRMInfo(boolean enableSubtitle){
        byte[] license = new byte[32768];
        try {
            InputStream in = context.getAssets().open("voVidDec.dat");
            in.read(license);
            in.close();
        }catch (IOException e){
            Log.e(TAG, e.toString());
        }
        mediaPlayer.setLicenseContent(license);

        //set DRM library and verification info
        mediaPlayer.setDRMLibrary(drmLibrary, drmLibraryApi);
        mediaPlayer.setDRMFilePath(drmFilePath(context));
        mediaPlayer.setDRMVerificationInfo(getVerificationInfo());
        Log.i("----------", "setDRMVerificationInfo");

        mediaPlayer.enableSubtitle(enableSubtitle);
    }

    /**
     * Appends "/3_38_0" to the user path. Both the player and the downloader use this, so they
     * share one DRM file location.
     */
    private String drmFilePath(Context context) {
        String filePath = VisualOnCommonFunctionality.getUserPath(context);
        String versionName = "3_38_0";
        String drmFilePath = filePath + "/" + versionName;
        return drmFilePath;
    }

    /**
     * UnsatisfiedLinkError is caught as well, so a missing native library is logged and does not
     * abort the constructor.
     */
    private void loadLibrary() {

        try {
            System.loadLibrary("ViewRightVideoMarkClient");
        } catch(Exception | UnsatisfiedLinkError e) {
            Log.e(TAG, e.toString());
        }

    }

    /**
     * Builds a downloader only when there is none or the current one reports UNINITIALIZED. It
     * constructs it, inits it with the listener, then sets the DRM library, path and verification
     * info. An existing downloader keeps its original listener, which is why
     * getNewStreamingDownloader destroys the old one first.
     */
    private void initialiseStreamingDownloader(VOOSMPVerificationInfo drmVerificationInfo, String drmLibrary, String drmAPI, String nativeLibrary, VOOSMPStreamingDownloaderListener listener) {
        if(streamingDownloader == null || getStatus() == VO_OSMP_DOWNLOADER_STATE_UNINITIALIZED) {
            Log.d(TAG, "*********************************");
            Log.d(TAG, "create streamingDownloader");
            Log.d(TAG, "*********************************");
            streamingDownloader = new VOOSMPStreamingDownloaderImpl();

            addStreamingDownloaderListener(nativeLibrary, listener);

            streamingDownloader.setDRMLibrary(drmLibrary, drmAPI);
            streamingDownloader.setDRMFilePath(drmFilePath(context));
            streamingDownloader.setDRMVerificationInfo(drmVerificationInfo);
            Log.i("----------", "downloader setDRMVerificationInfo");
        } else {
            Log.d(TAG, "*********************************");
            Log.d(TAG, "streamingDownloader already initilised");
            Log.d(TAG, "*********************************");
        }
    }

    /**
     * A null downloader counts as UNINITIALIZED.
     */
    private VO_OSMP_DOWNLOADER_STATE getStatus() {
        return (streamingDownloader == null) ? VO_OSMP_DOWNLOADER_STATE_UNINITIALIZED : streamingDownloader.getCurrentState();
    }

    private VO_OSMP_RETURN_CODE stop() {
        if (streamingDownloader != null) {
            return streamingDownloader.stop();
        }
        return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_IMPLEMENT;
    }

    private VO_OSMP_RETURN_CODE close() {
        if (streamingDownloader != null) {
            return streamingDownloader.close();
        }
        return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_IMPLEMENT;
    }

    /**
     * Stops and closes only when the state's ordinal comes after INITIALIZED in the SDK enum, and
     * ignores both results. It then destroys the downloader and nulls the field so the next
     * initialise builds a new one. It returns ERR_IMPLEMENT when there was no downloader,
     * otherwise destroy's result.
     */
    public VO_OSMP_RETURN_CODE destroyStreamingDownloader() {
        VO_OSMP_RETURN_CODE result = VO_OSMP_RETURN_CODE.VO_OSMP_ERR_IMPLEMENT;
        if (streamingDownloader != null) {
            if (getStatus().ordinal() > VO_OSMP_DOWNLOADER_STATE_INITIALIZED.ordinal()) {
                stop();
                Log.i("----------", "downloader stopped");
                close();
                Log.i("----------", "downloader closed");
            }
            result = streamingDownloader.destroy();
            Log.i("----------", "downloader destroyed");
            streamingDownloader = null;
        }
        return result;
    }

    /**
     * Pauses only from DOWNLOADING, and reports NONE without checking pause's own result.
     * progressSwitch is cleared in every case, even when nothing was paused.
     */
    public VO_OSMP_RETURN_CODE pauseStreamingDownloader() {
        VO_OSMP_RETURN_CODE result = VO_OSMP_RETURN_CODE.VO_OSMP_ERR_IMPLEMENT;
        if (streamingDownloader != null && streamingDownloader.getCurrentState() == VO_OSMP_DOWNLOADER_STATE_DOWNLOADING) {
            streamingDownloader.pause();
            Log.i("----------", "downloader paused");
            result = VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
        }

        progressSwitch.set(false);
        return result;
    }

    /**
     * setPlayerSettings later sets the initial and playback buffering times to these same values.
     */
    private void updateBitrateAdaptionSettings() {
        mediaPlayer.enableCPUAdaptation(true);
        mediaPlayer.enableVOAdaptivePlayback(true);

        mediaPlayer.setMaxBufferingTime(240000);
        mediaPlayer.setInitialBufferingTime(2000);
        mediaPlayer.setPlaybackBufferingTime(5000);

    }


    /**
     * Prepares the player first, then the downloader with this object as its listener.
     */
    public void prepareVOSDK(boolean enableSubtitleOnInit, final String verimatrixAddress) {
        prepareMediaPlayer(enableSubtitleOnInit);
        prepareDownloader(verimatrixAddress);
    }

    /**
     * A null version always triggers the cleanup. Otherwise the cleanup runs when
     * Utils.versionCompare ranks the given version below the threshold with a negative result.
     */
    public void checkVOVersion(String version) {
        if(version == null || Utils.versionCompare(version, RecentKeyRemovalRequiredVisualOnVersion ) < 0) {
            //do removal of keys
            cleanVisualOnVStoreDatFile(context);
        }
    }

    /**
     * Replaces the downloader with a new one that reports to listener and uses vcasUrl as the DRM
     * server, and hands it to taskNotifier.
     */
    public void getNewStreamingDownloader(Context context, String url, String vcasUrl, VOOSMPStreamingDownloaderListener listener, ICreateDownloaderTaskNotifier taskNotifier) {
        // Destroying first is needed because initialiseStreamingDownloader keeps any existing
        // downloader and its listener. The notifier always gets Successful, whether or not init
        // worked. The native library path comes from the context argument, not the stored one.
        destroyStreamingDownloader();
        setVCASUrl(vcasUrl);
        initialiseStreamingDownloader(getVerificationInfo(), getDrmLibrary(), getDrmLibraryApi(), VisualOnCommonFunctionality.getUserNativeLibPath(context), listener);
        taskNotifier.onNotify(TaskCallbackState.Successful, streamingDownloader);
    }

    public void getMediaPlayer(Context context, IVisualOnMediaPlayerTaskNotifier taskNotifier, boolean enableSubtitle) {
        setupMediaPlayer(enableSubtitle);
        // Reports Failed only when no player object exists after setup.
        taskNotifier.onNotify(mediaPlayer != null ? TaskCallbackState.Successful : TaskCallbackState.Failed, mediaPlayer);
    }

    private void prepareDownloader(final String verimatrixAddress) {
        setVCASUrl(verimatrixAddress);
        // Passing this as listener routes download events to onVOStreamingDownloaderEvent.
        initialiseStreamingDownloader(getVerificationInfo(), getDrmLibrary(), getDrmLibraryApi(), VisualOnCommonFunctionality.getUserNativeLibPath(context), this);
    }

    private void prepareMediaPlayer(boolean enableSubtitle) {
        initialiseMediaPlayer(VisualOnCommonFunctionality.getUserNativeLibPath(context), enableSubtitle);
    }

    @Override
    public void setBitrateThreshold(int minThreshold, int maxThreshold) {
        // The arguments reach the SDK in max, min order, the same order setPlayerSettings uses
        // with 2500000 then 400000.
        mediaPlayer.setBitrateThreshold(maxThreshold, minThreshold);
    }

    public void deleteDownloadFromVOCache(DownloadedItem item) {
        // Removes the local folder by item id first, then asks the downloader to delete the
        // content by URL. The second step needs a live downloader.
        deleteFolderOnDevice(item.getItemID(), null);
        deleteDownloadedContent(item.getUrl());
    }

    public void sendDownloadDeleteStateChange(){
        sendDownloadStateChange(Status.DELETED);
    }


    public BehaviorSubject<CurrentDownloadState> downloadStateChange;

    /**
     * Tags the event with the current id and an empty message. If the id was already cleared, the
     * event carries an empty id.
     */
    private void sendDownloadStateChange(Status status){
        downloadStateChange.onNext(new CurrentDownloadState(currentDownloadID, status, ""));
    }


    void deleteDownloadedContent(String url)
    {
        streamingDownloader.deleteContent(url);
    }

    /**
     * Pass an itemId, or a File with a null id. A directory's children are deleted depth-first
     * before the directory itself, because File.delete does not remove a non-empty directory. For
     * example, folder A holding file b: the recursion deletes b, then A is deleted.
     */
    public void deleteFolderOnDevice(String itemId, File item) {
        if (item == null && !itemId.isEmpty()) {
            item = new File(VisualOnCommonFunctionality.getItemLocalPath(context, itemId));
        }

        if(!item.exists()){
            return;
        }

        if (item.isDirectory()) {

            File[] filesToDelete = item.listFiles();

            for (File child : filesToDelete) {
                deleteFolderOnDevice(null, child);
            }
        }

        item.delete();
    }

    /**
     * The quality is stored for confirmDownload, which runs later on OPEN_COMPLETE. The slice
     * config is always 0, and the open result is ignored.
     */
    public void downloadHlsContent(String itemID, String formattedUrl, int defaultQuality) {

        Log.d(TAG, "formattedUrl "+formattedUrl);
        Log.d(TAG, "itemId "+itemID);

        currentVideoSelection = defaultQuality;
        currentDownloadID = itemID;

        String localDownloadPath = getDownloadPath(itemID);
        Log.i("----------","localDownloadPath = " + localDownloadPath );
        createAssetDownloadFolder(localDownloadPath);

        open(formattedUrl, 0, localDownloadPath);
    }
    
    public void downloadHLSContentWithDefaultQuality(String itemID, String formattedUrl) {
        Log.d(TAG, "formattedUrl "+formattedUrl);
        Log.d(TAG, "itemId "+itemID);

        // Unlike downloadHlsContent this does not set currentVideoSelection, so the previous
        // selection is used.
        currentDownloadID = itemID;

        String localDownloadPath = getDownloadPath(itemID);
        Log.i("----------","localDownloadPath = " + localDownloadPath );
        createAssetDownloadFolder(localDownloadPath);

        open(formattedUrl, 0, localDownloadPath);
    }

    public String getDownloadPath(String itemId) {
        String localDownloadPath = VisualOnCommonFunctionality.getItemLocalPath(context, itemId);
        return localDownloadPath;
    }

    /**
     * Closes only in the OPENED state, before a selection has been committed and started.
     */
    public void cancelDownloadSelection() {
        if (streamingDownloader != null && streamingDownloader.getCurrentState() == VO_OSMP_DOWNLOADER_STATE_OPENED) {
            streamingDownloader.close();
        }
    }

    /**
     * mkdirs also creates missing parent folders. A failure to create them is not checked.
     */
    private void createAssetDownloadFolder(String folderLocation) {
        File file = new File(folderLocation);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * Progress observation stops before the downloader does. This needs a non-null downloader.
     */
    public void stopDownloader(){
        VisualOnManagerKt.stopObserveProgress(this);
        streamingDownloader.stop();
        streamingDownloader.close();
    }

    /**
     * An OPENED downloader is closed first, so an unconfirmed earlier open does not block the new
     * one.
     */
    private VO_OSMP_RETURN_CODE open(String url, int sliceConfig, String assetDestination) {
        VO_OSMP_RETURN_CODE result = VO_OSMP_RETURN_CODE.VO_OSMP_ERR_IMPLEMENT;
        if (streamingDownloader != null) {
            if (streamingDownloader.getCurrentState() == VO_OSMP_DOWNLOADER_STATE_OPENED) {
                streamingDownloader.close();
            }
            result = streamingDownloader.open(url, sliceConfig, assetDestination);
        }
        return result;
    }

    /**
     * When downloads are not allowed, the download is started and then paused at once, and the
     * returned code becomes pause's result.
     */
    private VO_OSMP_RETURN_CODE start() {
        VO_OSMP_RETURN_CODE result = VO_OSMP_RETURN_CODE.VO_OSMP_ERR_IMPLEMENT;
        if (streamingDownloader != null) {
            result = streamingDownloader.start();
            Log.i("----------", "downloader started");
            if(!connectedAndAllowDownload) {
                result = streamingDownloader.pause();
            }

        }
        return result;
    }

    /**
     * Pauses without checking state, and unlike pauseStreamingDownloader it leaves progressSwitch
     * and the state subject alone.
     */
    public VO_OSMP_RETURN_CODE pause() {
        return streamingDownloader != null ? streamingDownloader.pause() : VO_OSMP_ERR_IMPLEMENT;
    }

    /**
     * Returns null when downloads are not allowed. It returns ERR_IMPLEMENT when the downloader is
     * missing or not paused. When resuming is allowed, progressSwitch is set even if nothing was
     * paused.
     */
    public VO_OSMP_RETURN_CODE resumeStreamingDownloader() {
        VO_OSMP_RETURN_CODE result = null;
        if(connectedAndAllowDownload) {
            result = VO_OSMP_RETURN_CODE.VO_OSMP_ERR_IMPLEMENT;
            if (streamingDownloader != null && streamingDownloader.getCurrentState() == VO_OSMP_DOWNLOADER_STATE_PAUSED) {
                result = streamingDownloader.resume();
            }
            progressSwitch.set(true);
        }
        return result;
    }

    public VOOSMPStreamingDownloaderProgressInfo getProgress(){
        return streamingDownloader.getDuration();
    }

    @Override
    public VO_OSMP_RETURN_CODE onVOStreamingDownloaderEvent(VO_OSMP_CB_STREAMING_DOWNLOADER_EVENT_ID event, int param1, int param2, Object obj) {

        switch (event) {
            case VO_OSMP_CB_STREAMING_DOWNLOADER_MANIFEST_OK:
                Log.e("----------", "download manifest ok" + param1 + " " + param2);
                break;
            case VO_OSMP_CB_STREAMING_DOWNLOADER_PROVISION_FINISH:
                Log.e("----------", "download profision finished" + param1 + " " + param2);
                break;
            case VO_OSMP_CB_STREAMING_DOWNLOADER_START_DOWNLOADING:
                Log.e("----------", "downloading " + param1 + " " + param2);
                // obj is cast to String for the hand-off.
                VisualOnManagerKt.startDownload(this, (String)obj);
                VisualOnManagerKt.startObserveProgress(this);
                break;
            case VO_OSMP_CB_STREAMING_DOWNLOADER_DRM_FAIL:
                break;
            case VO_OSMP_CB_STREAMING_DOWNLOADER_LIVE_STREAM_NOT_SUPPORT:
            case VO_OSMP_CB_STREAMING_DOWNLOADER_DOWNLOAD_CHUNK_FAIL:
            case VO_OSMP_CB_STREAMING_DOWNLOADER_DOWNLOAD_MANIFEST_FAIL:
            case VO_OSMP_CB_STREAMING_DOWNLOADER_WRITE_CHUNK_FAIL:
            case VO_OSMP_CB_STREAMING_DOWNLOADER_WRITE_MANIFEST_FAIL:
            case VO_OSMP_CB_STREAMING_DOWNLOADER_CREATE_FOLDER_FAIL:
            case VO_OSMP_CB_STREAMING_DOWNLOADER_GENERATE_MANIFEST_FAIL:
            case VO_OSMP_CB_STREAMING_DOWNLOADER_DISK_FULL:
            case VO_OSMP_CB_STREAMING_DOWNLOADER_LOCAL_PLAYLIST_INIT_FAIL:
                Log.i("----------", "download failed" + param1 + " " + param2);
                Log.e("----------", "Download error happens. Stopping Download listener event \u02c6\u02c6" + obj);
                stopDownloader();
                break;
            case VO_OSMP_CB_STREAMING_DOWNLOADER_CHECK_STATUS_FAIL:
                Log.e(TAG, "download stream check failed \u02c6\u02c6 " + event);
                break;
            case VO_OSMP_CB_STREAMING_DOWNLOADER_SYNC_AUTHENTICATION_DRM_SERVER_INFO:
                Log.v(TAG, "DRM Server Setting Requested." );
                setStreamingDownloaderDRMVerificationInfo();
                break;
            case VO_OSMP_CB_STREAMING_DOWNLOADER_OPEN_COMPLETE:
                confirmDownload();
                break;
            case VO_OSMP_CB_STREAMING_DOWNLOADER_END:
                Log.e("----------", "download end" + param1 + " " + param2);
                // Stop and close run first, so clearDownloadID sees the final state and only
                // empties the id if that state is STOPPED.
                stopDownloader();
                VisualOnManagerKt.downloadFinished(this);
                clearDownloadID();
                break;
            default:
                Log.e(TAG, "unhandled listener event \u02c6\u02c6 " + event);
                break;
        }

        return VO_OSMP_ERR_NONE;
    }

    public boolean isDownloading(){
        // A paused download counts as downloading, which lets pauseDownloader resume it.
        return streamingDownloader.getCurrentState() == VO_OSMP_DOWNLOADER_STATE_DOWNLOADING ||
                streamingDownloader.getCurrentState() == VO_OSMP_DOWNLOADER_STATE_PAUSED;
    }

    public boolean isDownloadPaused(){
        return streamingDownloader.getCurrentState() == VO_OSMP_DOWNLOADER_STATE_PAUSED;
    }

    public boolean isDownloaderOpen(){
        return streamingDownloader.getCurrentState() == VO_OSMP_DOWNLOADER_STATE_OPENED;
    }

    public void startDownloadAfterPause(){
        resumeStreamingDownloader();
        sendDownloadStateChange(Status.DOWNLOADING);
    }

    private void pauseDownload(){
        pauseStreamingDownloader();
        sendDownloadStateChange(Status.PAUSED);
    }

    public void clearDownloadID() {
        // The id is kept unless the downloader reports STOPPED.
        if(streamingDownloader.getCurrentState() == VO_OSMP_DOWNLOADER_STATE_STOPPED) {
            currentDownloadID = "";
        }
    }

    @Override
    public void deleteDownloads(List<DownloadedItem> downloadsToDelete) {
        VisualOnManagerKt.delete(this, downloadsToDelete);
    }

    /**
     * Subscribers of the old progress subject keep it and get no further progress from the new
     * one.
     */
    public void resetStateAfterSignout(List<DownloadedItem> downloadsToDelete) {
        deleteDownloads(downloadsToDelete);
        downloadProgress = BehaviorSubject.create();
    }

    @Override
    public void stopInProgressDownloading(List<String> downloadsIDList) {
        // Stops only if the current download is in the list. An empty current id matches only when
        // the list contains "".
        if(downloadsIDList.contains(currentDownloadID)) {
            stopDownloader();
            clearDownloadID();
        }
    }

    @Override
    public void pauseDownloader(boolean pause) {
        // With pause true on an already paused download, no SDK pause happens because
        // pauseStreamingDownloader needs DOWNLOADING, but PAUSED is still published again.
        if(isDownloading()) {
            if(pause) {
                pauseDownload();
            } else {
                startDownloadAfterPause();
            }
        }
    }

    @Override
    public boolean isSubtitleEnabled() {
        return enableSubtitle;
    }

    @Override
    public boolean isSubtitleAvailable() {
        // Only the first subtitle track is checked.
        return mediaPlayer.getSubtitleCount() > 0 && mediaPlayer.isSubtitleAvailable(0);
    }

    @Override
    public void setupMediaPlayer(boolean enableSubtitle) {
        // The flag is stored even when an existing player is kept and does not take it.
        this.enableSubtitle = enableSubtitle;
        prepareMediaPlayer(enableSubtitle);
    }

    @Override
    public void setSoundEndPoint() {
        VisualOnManagerKt.setSoundEndPoint(context,mediaPlayer);
    }

    @Override
    public boolean isAC3Codec() {
        return VisualOnManagerKt.isAC3Codec(mediaPlayer);
    }

    @Override
    public long getPosition() {
        // Returns 0 when no player exists yet.
        return mediaPlayer != null ? mediaPlayer.getPosition() : 0L;
    }

    @Override
    public void setPosition(long position) {
        if(mediaPlayer != null) {
            mediaPlayer.setPosition(position);
        }
    }

    @Override
    public long getDuration() {
        return mediaPlayer.getDuration();
    }

    @Override
    public long getMinPosition() {
        return mediaPlayer.getMinPosition();
    }

    @Override
    public void toggleSubtitle() {
        // Flips the flag and applies it, then sets the background opacity to 70 on every toggle.
        enableSubtitle = !enableSubtitle;
        mediaPlayer.enableSubtitle(enableSubtitle);
        mediaPlayer.setSubtitleFontBackgroundOpacity(70);
    }

    @Override
    public void isPIPRunning(boolean isPIPRunning) {

    }

    @Override
    public void unregisterAudioService() {
        VisualOnManagerKt.unregisterAudioService(context);
    }

    @Override
    public void startAudioService() {
        VisualOnManagerKt.startAudioService(context,mediaPlayer);
    }

    @Override
    public void setPlayerSettings(voSurfaceView voDisplaySurface) {
        // The view is attached before the bitrate, buffering, SEI, initial bitrate, zoom and
        // aspect settings are applied.
        mediaPlayer.setView(voDisplaySurface);
        // minimum and max bitrate info
        mediaPlayer.setBitrateThreshold(2500000, 400000);

        // minimum amount of data in CircularBuffer before the player starts
        mediaPlayer.setInitialBufferingTime(2000);

        // minimum amount of data in CircularBuffer before return from Stall
        mediaPlayer.setPlaybackBufferingTime(5000);

        // SEI
        //Enable SEI notifications for user data unregistered.
        mediaPlayer.enableSEI(VO_OSMP_SEI_INFO_FLAG.VO_OSMP_SEI_INFO_USER_DATA_UNREGISTERED);

        // Begin SEI notifications with the given sample interval.
        mediaPlayer.startSEINotification(5000);

        // set limit for 'auto determining' an initial bitrate
        mediaPlayer.setInitialBitrate(40000);

        //defaults to letterbox
        mediaPlayer.setZoomMode(VOOSMPType.VO_OSMP_ZOOM_MODE.VO_OSMP_ZOOM_LETTERBOX, null);
        mediaPlayer.setVideoAspectRatio(VOOSMPType.VO_OSMP_ASPECT_RATIO.VO_OSMP_RATIO_169);
    }

    @Override
    public void setPlayerListener(VOCommonPlayerListener voCommonPlayerListener) {
        mediaPlayer.setOnEventListener(voCommonPlayerListener);
    }

    @Override
    public void setSurfaceChangeFinished() {
        mediaPlayer.setSurfaceChangeFinished();
    }

    @Override
    public VO_OSMP_RETURN_CODE startPlayer() {
        return mediaPlayer.start();
    }

    @Override
    public void pausePlayer() {
        // Pauses only from PLAYING, so calls in other states do nothing.
        if (getPlayerState() == VOOSMPType.VO_OSMP_STATE.VO_OSMP_STATE_PLAYING) {
            mediaPlayer.pause();
        }
    }

    @Override
    public void stopPlayer() {
        // Stop is followed by close, and the player object stays in place; destroyPlayer releases
        // it.
        mediaPlayer.stop();
        mediaPlayer.close();
    }

    @Override
    public void destroyPlayer() {
        // The field is not nulled. A new player is built later only if this one then reports
        // UNINITIALIZED.
        mediaPlayer.destroy();
    }

    @Override
    public VOOSMPType.VO_OSMP_STATE getPlayerState() {
        return mediaPlayer.getPlayerState();
    }

    @Override
    public void setThumbnailUrl(String thumbnailUrl) {
        // Null or empty URLs leave the current thumbnail source unchanged.
        if (ObjectTool.isNullOrEmpty(thumbnailUrl)) {
            return;
        }
        mediaPlayer.setThumbnailURI(thumbnailUrl);
    }

    @Override
    public boolean isThumbnailAvailable() {
        return mediaPlayer.isThumbnailAvailable();
    }

    @Override
    public void requestThumbnails(ClosedRange<Long> thumbnailRange) {
        // Both range ends are passed as given, the end taken inclusive.
        mediaPlayer.requestThumbnails(thumbnailRange.getStart(), thumbnailRange.getEndInclusive(),
                VO_OSMP_THUMBNAILS_PREFERENCE.VO_OSMP_THUMBNAILS_LEFT_TO_RIGHT, 2L);
    }

    private String getDrmLibrary(){
        return drmLibrary;
    }

    private String getDrmLibraryApi(){
        return drmLibraryApi;
    }
}
