/*
 * Runs a started Android service that downloads queued HLS items one at a time through a VisualOn
 * streaming downloader, and keeps each item's stored state and bus events in step. onStartCommand
 * clears out expired, deleted and orphaned items and folders, then calls triggerNewDownload, which
 * picks the next item. startDownload creates a downloader on a pool thread, and the downloader's
 * callbacks in onVOStreamingDownloaderEvent select the asset, patch playlists and start a
 * one-second progress poll; at the end they record the item and trigger the next one. The flags
 * isReadyToDownloadNewItem, isConnected, isPausedByUser and isWaitingForDownloader, together with
 * currentDownloadItem, are shared by the network receiver, the bus subscribers, the pool threads
 * and the downloader callbacks, and they decide which steps may run. Deletions mark items Deleted,
 * tear down the active download if it is among them, then release and remove the items.
 */
package au.com.velriria.library.video.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.Log;

import au.com.velriria.library.communication.events.ReverseDownloadPauseStatus;
import au.com.velriria.library.utility.app.AsyncTask;
import au.com.velriria.library.utility.app.BaseActivity;
import au.com.velriria.library.utility.common.Functionality;
import au.com.velriria.library.utility.common.ObjectTool;
import au.com.velriria.library.utility.events.ActivationCodeChangedEvent;
import au.com.velriria.library.utility.events.DownloadBulkEvent;
import au.com.velriria.library.utility.events.DownloadEvent;
import au.com.velriria.library.utility.events.EventBus;
import au.com.velriria.library.utility.events.InternalDownloadEvent;
import au.com.velriria.library.utility.type.DownloadEventType;
import au.com.velriria.library.video.download.manager.HlsContentManager;
import au.com.velriria.library.video.download.manager.PersistentManager;
import au.com.velriria.library.video.download.notifier.IVisualOnDownloaderTaskNotifier;
import au.com.velriria.library.video.download.task.ItemUrlPathTask;
import au.com.velriria.library.video.entity.DownloadItem;
import au.com.velriria.library.video.util.DownloadUtils;
import au.com.velriria.library.video.util.VisualOnCommonFunctionality;
import au.com.velriria.library.video.util.VisualOnManager;
import au.com.velriria.library.video.util.type.ItemState;
import au.com.velriria.library.video.util.type.TaskCallbackState;

import com.squareup.otto.Subscribe;
import com.visualon.OSMPPlayer.VOOSMPType;
import com.visualon.VOOSMPStreamingDownloader.VOOSMPStreamingDownloaderListener;
import com.visualon.VOOSMPStreamingDownloaderImpl.VOOSMPStreamingDownloaderImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DownloadService extends Service implements VOOSMPStreamingDownloaderListener {

    private String TAG = "DownloadService";
    private HlsContentManager hlsContentManager;
    /**
     * The item whose download is under way. It is set by startDownload and cleared after
     * completion or when that item is deleted. Most events about the current item are posted only
     * while it is non-null.
     */
    private DownloadItem currentDownloadItem;
    /**
     * Set by the creation callback in startDownload and read only by the progress poll.
     */
    private VOOSMPStreamingDownloaderImpl currentDownloader;
    HlsContentManager.AssetHolder selectedAsset;
    /**
     * Copied from the item in startDownload and used when the content opens to pick which video
     * asset is downloaded.
     */
    private int selectedVideoIndex;
    /**
     * True while no download holds the downloader. triggerNewDownload and startDownload start
     * nothing while it is false. End, stop, delete, resume and a failed downloader creation set it
     * back to true.
     */
    private boolean isReadyToDownloadNewItem = true;
    /**
     * Last connectivity verdict. The receiver acts only when a broadcast changes it, so repeated
     * broadcasts in the same state do nothing.
     */
    private boolean isConnected = true;
    /**
     * Set from ReverseDownloadPauseStatus. While it is true, triggerNewDownload returns without
     * doing anything, so nothing new starts until the user resumes.
     */
    private boolean isPausedByUser = false;

    /**
     * When Wi-Fi is required, mobile data counts as disconnected. Example: Wi-Fi is required and
     * Wi-Fi drops while mobile data stays up. isConnected goes from true to false, a Paused event
     * is posted for the current item, every item is flagged and the download stops. When Wi-Fi
     * returns the reverse happens and triggerNewDownload runs.
     */
    private BroadcastReceiver connectionStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e(TAG, "Network change message Received " + isReadyToDownloadNewItem);
            if (Functionality.isNetworkAvailable(context)) {
                Log.e(TAG, "Network Available");
                if (PersistentManager.getInstance(context).isWifiRequired){
                    if (Functionality.isWifiAvailable(context)) {
                        Log.e(TAG, "Is connected? " + isConnected);
                        if (!isConnected) {
                            isConnected = true;
                            Log.e(TAG, "Download Triggered after Connecting to Wifi " + isReadyToDownloadNewItem);
                            if (currentDownloadItem != null)
                                EventBus.getInstance().post(new InternalDownloadEvent(DownloadEventType.Resumed, currentDownloadItem.getItemId(), currentDownloadItem.getItemName()));
                            // The flags are cleared before the trigger, which undoes the flags set
                            // when the connection was lost.
                            setAllDownloadItemsErrorFlag(false);
                            triggerNewDownload();
                        }
                    } else {
                        if (isConnected) {
                            isConnected = false;
                            if (currentDownloadItem != null)
                                EventBus.getInstance().post(new InternalDownloadEvent(DownloadEventType.Paused, currentDownloadItem.getItemId(), currentDownloadItem.getItemName()));
                            Log.e(TAG, "Stoping Download Due to Wifi unavailability");
                            // The flags are set and Paused is posted even if stopDownloading then
                            // returns early because a downloader is still being created.
                            setAllDownloadItemsErrorFlag(true);
                            stopDownloading();
                        }
                    }
                } else {
                    if (!isConnected) {
                        isConnected = true;
                        Log.e(TAG, "Download Triggered after Connecting to mobile data " + isReadyToDownloadNewItem);
                        if (currentDownloadItem != null)
                            EventBus.getInstance().post(new InternalDownloadEvent(DownloadEventType.Resumed, currentDownloadItem.getItemId(), currentDownloadItem.getItemName()));
                        // Without the Wi-Fi requirement, the flags are cleared only if Wi-Fi is
                        // also up. On mobile data alone, flags set by an earlier loss stay in
                        // place.
                        if(Functionality.isWifiAvailable(context)){
                            setAllDownloadItemsErrorFlag(false);
                        }
                        triggerNewDownload();
                    }

                }

            } else {
                // No network at all. This is handled the same way as losing Wi-Fi when it is
                // required.
                if (isConnected) {
                    isConnected = false;
                    if (currentDownloadItem != null)
                        EventBus.getInstance().post(new InternalDownloadEvent(DownloadEventType.Paused, currentDownloadItem.getItemId(), currentDownloadItem.getItemName()));
                    Log.e(TAG, "Stoping Download Due to Net unavailability");
                    setAllDownloadItemsErrorFlag(true);
                    stopDownloading();
                }
            }
        }
    };

    /**
     * The timer behind the one-second progress poll, or null when no poll runs. startProgressTimer
     * and endProgressTimer both cancel it and set it to null.
     */
    private Timer downloadTimer;
    /**
     * True from the start of downloader creation until its callback runs or the creation fails.
     * stopDownloading does nothing while it is set.
     */
    boolean isWaitingForDownloader = false;
    /**
     * Chooses between one bulk release and one bulk event for all deleted ids, or a release and
     * event per id. It starts as true.
     */
    boolean useBulkCmd = true;
    private void setDownloadItemErrorFlag(DownloadItem item, Boolean flag) {
        if (item != null) {
            item.setErrorFlag(flag);
        }
    }

    /**
     * Flags every stored item, not only the queued ones. It then posts one DownloadEvent with a
     * blank id, whose state is Paused for true and UnPaused for false.
     */
    private void setAllDownloadItemsErrorFlag(Boolean flag) {
        Log.d("yrs", "setAllDownloadITemsErrorFlags. flag = " + flag);
        List<DownloadItem> mDownloadItemList = PersistentManager.getInstance(this).getAllDownloadItems();
        for (DownloadItem downloadItem : mDownloadItemList) {
            downloadItem.setErrorFlag(flag);
        }

        ItemState itemState = flag ? ItemState.Paused : ItemState.UnPaused;
        int mState = itemState.getValue();
        EventBus.getInstance().post(new DownloadEvent(" ", mState));
    }

    /**
     * Acts only when the item's id matches the head of the non-expired queued list. In the failure
     * path, stopDownloading has just set the item back to Queued.
     */
    private void moveItemToTheEndOfList(DownloadItem item) {
        if (item != null) {
            List<DownloadItem> mQueuedItems = PersistentManager.getInstance(this).getNonExpiredDownloadItems(ItemState.Queued);
            if (mQueuedItems != null && mQueuedItems.size() > 0 && (mQueuedItems.get(0)).getItemId().equals(item.getItemId())) {
                // the first queued item is given an order behind the last queued item
                DownloadItem lastItem = mQueuedItems.get(mQueuedItems.size() - 1);
                // Example: if the last queued item has order 7, the head item gets order 8.
                long itemOrder = lastItem.getQueueOrder();
                mQueuedItems.get(0).setQueueOrder(itemOrder + 1);
                Log.d("yrs", "This item has been changed to the end if list, " + item.getItemId());
            }
        }
    }

    /**
     * Collects the ids of items the store lists as deleted and sends them through
     * deleteDownloadItems with deleteEverything false. Any exception is only logged.
     */
    private void releaseConcurrencyForDeletedDownloads() {
        try {
            List<DownloadItem> downloadItemList = PersistentManager.getInstance(this).getDeletedDownloadItemList();
            if (downloadItemList.size() > 0) {
                final List<String> downloadItemIdList = new ArrayList<>();
                for (DownloadItem downloadItem : downloadItemList) {
                    String downloadItemId = (downloadItem).getItemId();
                    downloadItemIdList.add(downloadItemId);
                }
                deleteDownloadItems(downloadItemIdList, false);
            }
        } catch (Exception ex) {
            Log.e(TAG, ex.toString());
        }
    }

    /**
     * Uses the singleton directly, so it also works when called before initialise has set the
     * field. One item failing does not stop the others, and the store is saved once after the
     * loop.
     */
    private void deleteObsoleteDownloadItem() {
        HlsContentManager hlsContentManager = HlsContentManager.getInstance();
        try {
            List<DownloadItem> obsoleteDownloadItemList = PersistentManager.getInstance(this).getObsoleteDownloadItemList();
            if (obsoleteDownloadItemList.size() > 0) {
                for (int i = 0; i < obsoleteDownloadItemList.size(); i++) {
                    try {
                        DownloadItem downloadItem = obsoleteDownloadItemList.get(i);
                        hlsContentManager.deleteContent(this, downloadItem);
                        downloadItem.setState(ItemState.Deleted.getValue());
                    } catch (Exception ex) {
                        Log.e(TAG, ex.toString());
                    }
                }
                PersistentManager.getInstance(this).save();
            }
        } catch (Exception ex) {
            Log.e(TAG, ex.toString());
        }
    }

    /**
     * Keeps a child folder of the HLS content path only if its name matches, ignoring case, the id
     * of a non-obsolete item; every other folder is deleted. Nothing happens when there is no
     * current user.
     */
    private void deleteObsoleteDownloadFiles() {
        try {
            if (ObjectTool.isNullOrEmpty(PersistentManager.getInstance(this).getCurrentUser()))
                return;
            List<DownloadItem> mDownloadItems = PersistentManager.getInstance(this).getNonObsoleteDownloadItemList();
            String strDownloadPath = VisualOnCommonFunctionality.getHlsContentPath(this);
            File fileRoot = new File(strDownloadPath);
            File[] childFiles = fileRoot.listFiles();
            for (int i = 0; i < childFiles.length; i++) {
                try {
                    File childFile = childFiles[i];
                    String fileName = childFile.getName();
                    boolean foundFlag = false;
                    for (int j = 0; j < mDownloadItems.size(); j++) {
                        DownloadItem di = mDownloadItems.get(j);
                        if (fileName.equalsIgnoreCase(di.getItemId())) {
                            foundFlag = true;
                            // A matched item leaves the working list, so each item keeps at most
                            // one folder. Example: with folders A1, a1 and B2 and one item A1,
                            // folder A1 is kept and folders a1 and B2 are deleted.
                            mDownloadItems.remove(j);
                            break;
                        }
                    }
                    if (!foundFlag) {
                        HlsContentManager.deleteFolderOnDevice(this, null,
                                childFile);
                    }
                } catch (Exception ex) {
                    Log.e(TAG, ex.toString());
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, ex.toString());
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registers this service for the @Subscribe handlers below. onDestroy unregisters it.
        EventBus.getInstance().registerOnNewThread(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getInstance().unregisterOnNewThread(this);
        // Only initialise registers the receiver, and it sets this field when it does, so the
        // non-null test matches registration.
        if (hlsContentManager != null) {
            unregisterReceiver(connectionStateReceiver);
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // initialise runs first so the manager and receiver exist. The cleanups run before the
        // trigger, so the next item is chosen from the cleaned store. START_NOT_STICKY tells
        // Android not to recreate the service after killing it unless there are pending starts.
        initialise();
        PersistentManager.getInstance(this).resetItemsWithExpiredKey();
        // Obsolete items are marked Deleted before the deleted-item release below runs.
        deleteObsoleteDownloadItem();
        releaseConcurrencyForDeletedDownloads();
        deleteObsoleteDownloadFiles();
        triggerNewDownload();
        return START_NOT_STICKY;
    }

    /**
     * The manager field doubles as a once-per-instance guard: the receiver is registered only while
     * the field is still null, and onDestroy unregisters it.
     */
    private void initialise() {
        if (hlsContentManager == null) {
            hlsContentManager = HlsContentManager.getInstance();
            IntentFilter networkFilter = new IntentFilter();
            networkFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            networkFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            networkFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(connectionStateReceiver, networkFilter);
        }
    }

    /**
     * The checks run in this order: user pause, any network, Wi-Fi if required, and a free slot.
     * Failing a connectivity check sets isConnected to false, so the receiver's next positive
     * broadcast triggers again.
     */
    private void triggerNewDownload() {
        if (!isPausedByUser) {
            Log.v(TAG, "Check for download request triggered." + isReadyToDownloadNewItem);
            if (Functionality.isNetworkAvailable(this)) {
                if (!PersistentManager.getInstance(this).isWifiRequired || Functionality.isWifiAvailable(this)) {
                    // Marking the connection as up here means a later broadcast for the same state
                    // does nothing in the receiver.
                    isConnected = true;
                    if (isReadyToDownloadNewItem) {
                        final DownloadItem dItem = PersistentManager.getInstance(this).getNextItemToBeDownloading();
                        if (dItem != null) {
                            Log.v(TAG, "Item to download Found. " + dItem.getItemId() + " : " + dItem.getState());
                            startDownload(dItem);
                        } else {
                            Log.v(TAG, "No item to download. " + isReadyToDownloadNewItem);
                            List<DownloadItem> items = PersistentManager.getInstance(this).getNonExpiredDownloadItems(ItemState.Queued);
                            // Queued items exist but none was chosen, so a Paused state with a
                            // null id is posted.
                            if (items != null && !items.isEmpty()) {
                                Log.v("yrs", "There is item to download. But the errorFlag is set. First ID = " + items.get(0).getItemId());
                                EventBus.getInstance().post(new DownloadEvent(null, ItemState.Paused.getValue()));
                            }
                        }
                    } else {
                        Log.v(TAG, "Something is already being downloaded. " + isReadyToDownloadNewItem);
                    }
                } else {
                    Log.v(TAG, "Downloading attempt abandoned due to connectivity issue." + isReadyToDownloadNewItem);
                    isConnected = false;
                }
            } else {
                Log.v(TAG, "Downloading attempt abandoned due to connectivity issue." + isReadyToDownloadNewItem);
                isConnected = false;
            }
        }
    }

    /**
     * Does nothing and leaves the item untouched unless the manager exists and the slot is free.
     * The Downloading state is set in memory only and is not saved here.
     */
    private void startDownload(final DownloadItem item) {
        if (hlsContentManager != null && isReadyToDownloadNewItem) {
            // Only end, stop, delete, resume and a failed downloader creation set this back to
            // true.
            isReadyToDownloadNewItem = false;
            currentDownloadItem = item;
            currentDownloadItem.setState(ItemState.Downloading.getValue());
            selectedVideoIndex = item.getVideoIndex();
            Log.v(TAG, "Triggering the Async Task to Create a Downloader." + isReadyToDownloadNewItem);

            // The downloader is created on a pool thread. The rest of the start happens in the
            // notifier callback, which clears the waiting flag once the downloader exists.
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        isWaitingForDownloader = true;
                        hlsContentManager.createDownloader(DownloadService.this, item.getUrl(),item.getVcasURL(), DownloadService.this, new IVisualOnDownloaderTaskNotifier() {
                            @Override
                            public void onNotify(TaskCallbackState taskCallbackState, VOOSMPStreamingDownloaderImpl voosmpStreamingDownloaderImpl) {

                                currentDownloader = voosmpStreamingDownloaderImpl;
                                hlsContentManager.downloadHlsContent(DownloadService.this, item.getItemId(), item.getUrl());
                                isWaitingForDownloader = false;
                                Log.v(TAG, "Download triggered." + isReadyToDownloadNewItem);
                                if (currentDownloadItem != null)
                                    EventBus.getInstance().post(new InternalDownloadEvent(DownloadEventType.Started, currentDownloadItem.getItemId(), currentDownloadItem.getItemName()));
                            }
                        });
                    } catch (Exception ex) {
                        Log.e(TAG, ex.toString());
                        // No downloader is coming: the item stays Downloading and the next
                        // trigger starts it again.
                        isWaitingForDownloader = false;
                        isReadyToDownloadNewItem = true;
                    }
                }
            });
        }
    }

    /**
     * The downloader's callbacks normally arrive in this order: a DRM server info request, open
     * complete, layer manifest OK, then end, with the failure ids able to arrive in between. Every
     * branch returns VO_OSMP_ERR_NONE.
     */
    @Override
    public VOOSMPType.VO_OSMP_RETURN_CODE onVOStreamingDownloaderEvent(VO_OSMP_CB_STREAMING_DOWNLOADER_EVENT_ID id, int param1, int param2, Object obj) {

        switch (id) {
            case VO_OSMP_CB_STREAMING_DOWNLOADER_SYNC_AUTHENTICATION_DRM_SERVER_INFO: {
                Log.v(TAG, "DRM Server Setting Requested.");
                VisualOnManager.getInstance().setStreamingDownloaderDRMVerificationInfo();
            }
            break;

            case VO_OSMP_CB_STREAMING_DOWNLOADER_OPEN_COMPLETE: {
                Log.v(TAG, "Opening Content done.");
                // Picks the video asset at the index copied in startDownload. The selection is
                // committed before the download starts.
                selectedAsset = hlsContentManager.selectAsset(HlsContentManager.AssetType.Asset_Video, selectedVideoIndex);
                hlsContentManager.commitSelection();
                hlsContentManager.start();
            }
            break;

            case VO_OSMP_CB_STREAMING_DOWNLOADER_MANIFEST_OK: {
                Log.d(TAG, "Opened level 2 (layer) manifest");
                if (currentDownloadItem == null) {
                    Log.e(TAG, "Manifest was opened but no download Item found");
                    break;
                }
                // The download is paused while the playlist files in the first subdirectory, in
                // listFiles order, of the item's local folder are patched. It is then resumed.
                hlsContentManager.pause();
                String localpath = VisualOnCommonFunctionality.getItemLocalPath(this, currentDownloadItem.getItemId());
                File localbasedir = new File(localpath);
                if (localbasedir.exists() && localbasedir.isDirectory()) {
                    File[] dirs = localbasedir.listFiles();
                    for (File dir : dirs) {
                        if (dir.isDirectory()) {
                            VisualOnCommonFunctionality.patchPlaylistFiles(dir);
                            break;
                        }
                    }
                }
                hlsContentManager.resume();
                // Progress polling starts only once the layer manifest is open.
                startProgressTimer();
                if (currentDownloadItem != null) {
                    currentDownloadItem.setState(ItemState.Downloading.getValue());
                    EventBus.getInstance().post(new DownloadEvent(currentDownloadItem.getItemId(), ItemState.DownloadStarted
                            .getValue()));
                }
            }
            break;

            // The steps run in this order: mark the item Downloaded with server time, set the
            // local URL if one is found, save, post 100 percent, free the slot, clear the current
            // item, tear down the downloader and trigger the next item. If the slot were still
            // taken, triggerNewDownload would only log that something is being downloaded.
            case VO_OSMP_CB_STREAMING_DOWNLOADER_END: {
                if (currentDownloadItem != null)
                    EventBus.getInstance().post(new InternalDownloadEvent(DownloadEventType.Completed, currentDownloadItem.getItemId(), currentDownloadItem.getItemName()));
                endProgressTimer();
                Log.d(TAG, "Main VO Download completed");
                currentDownloadItem.setState(ItemState.Downloaded.getValue());
                currentDownloadItem.setDownloadedAt(Functionality.currentTimeAccordingToServer());
                ItemUrlPathTask urlPathTask = new ItemUrlPathTask(BaseActivity.getTopActivity());
                String absoluteVoDownloadedFileAbsolutePath = urlPathTask.findLocalURL(this, currentDownloadItem);
                if (absoluteVoDownloadedFileAbsolutePath != null) {
                    currentDownloadItem.setLocalUrl(absoluteVoDownloadedFileAbsolutePath);
                }
                PersistentManager.getInstance(this).save();
                EventBus.getInstance().post(new DownloadEvent(currentDownloadItem.getItemId(), ItemState.Downloaded
                        .getValue(), 100.0F));

                isReadyToDownloadNewItem = true;
                currentDownloadItem = null;

                hlsContentManager.stop();
                hlsContentManager.close();
                VisualOnManager.getInstance().destroyStreamingDownloader();
                triggerNewDownload();
            }
            break;

            // Each failure flags the item, stops the download, moves the item behind the other
            // queued items and triggers the next one. If a downloader is still being created,
            // stopDownloading returns early and the slot stays taken, so the trigger starts
            // nothing.
            case VO_OSMP_CB_STREAMING_DOWNLOADER_DOWNLOAD_CHUNK_FAIL:
            case VO_OSMP_CB_STREAMING_DOWNLOADER_DOWNLOAD_MANIFEST_FAIL:
            case VO_OSMP_CB_STREAMING_DOWNLOADER_WRITE_CHUNK_FAIL:
            case VO_OSMP_CB_STREAMING_DOWNLOADER_WRITE_MANIFEST_FAIL:
            case VO_OSMP_CB_STREAMING_DOWNLOADER_CREATE_FOLDER_FAIL:
            case VO_OSMP_CB_STREAMING_DOWNLOADER_GENERATE_MANIFEST_FAIL:
            case VO_OSMP_CB_STREAMING_DOWNLOADER_DISK_FULL:
            case VO_OSMP_CB_STREAMING_DOWNLOADER_LOCAL_PLAYLIST_INIT_FAIL:
                Log.e("yrs", "Download error happens. Stopping Download listener event ˆˆ" + id.toString());
                setDownloadItemErrorFlag(currentDownloadItem, true);
                stopDownloading();
                moveItemToTheEndOfList(currentDownloadItem);
                triggerNewDownload();
                break;

            default:
                Log.e(TAG, "unhandled listener event ˆˆ" + id.toString());
                break;
        }
        return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    /**
     * Safe to call when no poll runs, and safe to call twice.
     */
    private void endProgressTimer() {
        if (downloadTimer != null) {
            downloadTimer.cancel();
            downloadTimer.purge();
            downloadTimer = null;
        }
    }

    /**
     * Sets the item back to Queued and saves, pauses the manager and the downloader, and stops the
     * poll. It leaves the slot taken so no other item starts while paused.
     */
    private void pauseDownloading() {
        if (currentDownloadItem != null) {
            currentDownloadItem.setState(ItemState.Queued.getValue());
            PersistentManager.getInstance(this).save();
            EventBus.getInstance().post(new DownloadEvent(currentDownloadItem.getItemId(), ItemState.Queued
                    .getValue()));
        }
        if (hlsContentManager != null) {
            hlsContentManager.pause();
            VisualOnManager.getInstance().pauseStreamingDownloader();
        }
        endProgressTimer();
        isReadyToDownloadNewItem = false;
    }

    /**
     * The reverse of pauseDownloading: the item becomes Downloading and is saved, the downloader
     * resumes, polling restarts and the slot flag becomes true.
     */
    private void resumeDownloading() {
        if (currentDownloadItem != null) {
            currentDownloadItem.setState(ItemState.Downloading.getValue());
            PersistentManager.getInstance(this).save();
            EventBus.getInstance().post(new DownloadEvent(currentDownloadItem.getItemId(), ItemState.Downloading
                    .getValue()));
        }
        if (hlsContentManager != null) {
            hlsContentManager.resume();
            VisualOnManager.getInstance().resumeStreamingDownloader();
        }
        startProgressTimer();
        isReadyToDownloadNewItem = true;
    }

    /**
     * Returns the current item to Queued and saves, tears down the downloader, stops the poll and
     * frees the slot. currentDownloadItem stays set, so later Paused or Resumed events still name
     * that item.
     */
    private void stopDownloading() {
        if (isWaitingForDownloader) {
            return;
        }
        if (currentDownloadItem != null) {
            currentDownloadItem.setState(ItemState.Queued.getValue());
            PersistentManager.getInstance(this).save();
            EventBus.getInstance().post(new DownloadEvent(currentDownloadItem.getItemId(), ItemState.Queued
                    .getValue()));
        }
        if (hlsContentManager != null) {
            hlsContentManager.stop();
            hlsContentManager.close();
            VisualOnManager.getInstance().destroyStreamingDownloader();
        }
        endProgressTimer();
        isReadyToDownloadNewItem = true;
        Log.e(TAG, "Download Stopped " + isReadyToDownloadNewItem);
    }

    /**
     * Each known item is marked Deleted, its progress zeroed and the store saved before any
     * release runs. The analytics name is Deleted for finished items and Canceled otherwise, and
     * null for ids with no stored item, so the names stay index-aligned with the ids.
     */
    private void deleteDownloadItems(List<String> downloadItemIdList, boolean deleteEverything) {

        // Example: ids a, b and zz, where a is Downloaded, b is Queued and zz is unknown, give the
        // names Deleted, Canceled and null.
        List<String> splunkNameList = new ArrayList<>();
        for (String downloadItemId : downloadItemIdList) {
            String splunkName = null;
            DownloadItem dItem = PersistentManager.getInstance(this).getDownloadItemById(downloadItemId);
            if (dItem != null) {
                if (dItem.getState() == ItemState.Downloaded.getValue()) {
                    splunkName = DownloadEventType.Deleted.name();
                } else {
                    splunkName = DownloadEventType.Canceled.name();
                }
                dItem.setState(ItemState.Deleted.getValue());
                dItem.setProgress(0);
                PersistentManager.getInstance(this).save();
            }
            splunkNameList.add(splunkName);

            // If the current item is being deleted, its downloader is torn down and the slot is
            // freed. currentDownloadItem itself is cleared later by deleteDownloadedItem or
            // deleteDownloadedItems.
            if (currentDownloadItem != null && downloadItemId.equalsIgnoreCase(currentDownloadItem.getItemId())) {
                hlsContentManager.stop();
                hlsContentManager.close();
                VisualOnManager.getInstance().destroyStreamingDownloader();
                isReadyToDownloadNewItem = true;
                endProgressTimer();
            }

            // Per-id path: a Deleting event and a separate release for each id.
            if (!useBulkCmd) {
                EventBus.getInstance().post(new DownloadEvent(downloadItemId, ItemState.Deleting.getValue()));
                deleteDownloadedItem(this, downloadItemId, splunkName, deleteEverything);
            }
        }

        // Bulk path: one Deleting event and one release for the whole id list, with names aligned
        // to it by index.
        if (useBulkCmd){
            EventBus.getInstance().post(new DownloadBulkEvent(downloadItemIdList, ItemState.Deleting.getValue(), deleteEverything));
            deleteDownloadedItems(this, downloadItemIdList, splunkNameList, deleteEverything);
        }
        // Runs after the deletions are queued, so a slot freed above can start the next item at
        // once.
        triggerNewDownload();
    }

    /**
     * currentDownloadItem is cleared on the calling thread. The store lookup and release run on a
     * pool thread. On success the item is removed from the store, and Deleted plus the analytics
     * event are posted. On a failure callback or exception only Deleted is posted, and the stored
     * item stays.
     */
    private void deleteDownloadedItem(final Context context, final String downloadItemId, final String splunkName, final boolean deleteEverything) {
        Log.d(TAG, "Delete download item, id = " + downloadItemId);
        if (currentDownloadItem != null && currentDownloadItem.getItemId().equals(downloadItemId)) {
            currentDownloadItem = null;
        }
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final DownloadItem dlItem = PersistentManager.getInstance(context).getDownloadItemById(downloadItemId);
                try {
                    DownloadUtils.releaseConcurrencyForItem(context, downloadItemId, "vod", new Runnable() {
                        @Override
                        public void run() {
                            if (dlItem != null) {
                                Log.e(TAG, "Completely Deleting download item, id = " + dlItem.getItemId());
                                PersistentManager.getInstance(context).completelyGetRidOfDownloadedItem(dlItem);
                                EventBus.getInstance().post(new DownloadEvent(downloadItemId, ItemState.Deleted
                                        .getValue(), deleteEverything));
                                EventBus.getInstance().post(new InternalDownloadEvent(DownloadEventType.valueOf(splunkName), downloadItemId, dlItem.getItemName()));
                            }
                        }
                    }, new Runnable() {
                        @Override
                        public void run() {
                            Log.e(TAG, "Completely Deleting download item Failed");
                            EventBus.getInstance().post(new DownloadEvent(downloadItemId, ItemState.Deleted
                                    .getValue(), deleteEverything));
                        }
                    });
                } catch (Exception ex) {
                    Log.e(TAG, ex.toString());
                    Log.e(TAG, "Completely Deleting download item Failed");
                    EventBus.getInstance().post(new DownloadEvent(downloadItemId, ItemState.Deleted
                            .getValue(), deleteEverything));
                }
            }
        });
    }

    /**
     * Items are looked up on the pool thread. Unknown ids add null, so the item list stays
     * index-aligned with the ids and names. If the release fails, the content of each found item
     * is still deleted from disk, but the store entries are not removed.
     */
    private void deleteDownloadedItems(final Context context, final List<String> downloadItemIdList, final List<String> splunkNameList, final boolean deleteEverything) {
        if (currentDownloadItem != null && downloadItemIdList.contains(currentDownloadItem.getItemId())) {
            currentDownloadItem = null;
        }
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {

                final List<DownloadItem> dlItemList = new ArrayList<>();
                for (String downloadItemId : downloadItemIdList) {
                    dlItemList.add(PersistentManager.getInstance(context).getDownloadItemById(downloadItemId));
                }
                try {
                    DownloadUtils.releaseConcurrencyForBulkItems(context, downloadItemIdList, "vod", new Runnable() {
                        @Override
                        public void run() {
                            releaseConcurrencySuccessImpl(context, downloadItemIdList, dlItemList, splunkNameList, deleteEverything);
                        }
                    }, new Runnable() {
                        @Override
                        public void run() {
                            Log.e(TAG, "Completely Deleting download item Failed");
                            EventBus.getInstance().post(new DownloadBulkEvent(downloadItemIdList, ItemState.Deleted
                                    .getValue(), deleteEverything));
                            //delete from filesystem even if the release failed
                            for (DownloadItem item : dlItemList) {
                                if (item != null)
                                    HlsContentManager.getInstance().deleteContent(context, item);
                            }
                        }
                    });
                } catch (Exception ex) {
                    Log.e(TAG, ex.toString());
                    Log.e(TAG, "Completely Deleting download item Failed");
                    EventBus.getInstance().post(new DownloadBulkEvent(downloadItemIdList, ItemState.Deleted
                            .getValue(), deleteEverything));
                    //delete from filesystem even if the release failed
                    for (DownloadItem item : dlItemList) {
                        if (item != null)
                            HlsContentManager.getInstance().deleteContent(context, item);
                    }
                }
            }
        });
    }

    /**
     * All three lists must have the same length and be index-aligned, so that position i in each
     * refers to the same id. One analytics event is posted per found item, then all items are
     * removed in one call and one bulk Deleted event is posted.
     */
    private void releaseConcurrencySuccessImpl(Context context, List<String> downloadItemIdList, List<DownloadItem> dlItemList, List<String> splunkNameList, boolean deleteEverything) {
        if (dlItemList != null){
            for (int counter = 0; counter < dlItemList.size(); counter++){
                DownloadItem dlItem = dlItemList.get(counter);
                String downloadItemId = downloadItemIdList.get(counter);
                String splunkName = splunkNameList.get(counter);
                if (dlItem != null) {
                    Log.e(TAG, "Completely Deleting download item, id = " + dlItem.getItemId());
                    EventBus.getInstance().post(new InternalDownloadEvent(DownloadEventType.valueOf(splunkName), downloadItemId, dlItem.getItemName()));
                }
            }
            PersistentManager.getInstance(context).completelyGetRidOfDownloadedItems(dlItemList);
            EventBus.getInstance().post(new DownloadBulkEvent(downloadItemIdList, ItemState.Deleted
                    .getValue(), deleteEverything));
        }
    }

    /**
     * A bus request to look for the next item, for example after something is queued.
     */
    @Subscribe
    public void downloadTriggered(NewDownloadTrigger request) {
        triggerNewDownload();
    }

    /**
     * Stops the download without setting the user pause, so the next trigger can start a download
     * again. It is subject to the same early return while a downloader is being created.
     */
    @Subscribe
    public void onActivationCodeChanged(@NonNull ActivationCodeChangedEvent event) {
        Log.e(TAG, "Stoping Download Due to Activation Code Change");
        stopDownloading();
    }


    @Subscribe
    public void deleteDownloadRequested(DeleteDownloadRequest request) {
        deleteDownloadItems(request.itemIdList, request.deleteEverything);
    }

    /**
     * Runs the same obsolete item and folder cleanup as a start, without the deleted-item release
     * and without triggering a download.
     */
    @Subscribe
    public void deleteExpiredDownloads(RemoveExpiresDownloadsRequest request) {
        deleteObsoleteDownloadItem();
        deleteObsoleteDownloadFiles();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service cannot be bound and is driven only by start commands and
        // bus events.
        return null;
    }

    public static class NewDownloadTrigger {}

    public static class RemoveExpiresDownloadsRequest {}

    /**
     * Carries the ids to delete. deleteEverything is passed unchanged into the Deleting and
     * Deleted events.
     */
    public static class DeleteDownloadRequest {
        public List<String> itemIdList;
        private boolean deleteEverything;

        public DeleteDownloadRequest(List<String> itemIdList, boolean deleteEverything) {
            this.itemIdList = itemIdList;
            this.deleteEverything = deleteEverything;
        }
    }

    /**
     * Replaces any running timer, so at most one poll runs. The no-argument Handler binds to the
     * looper of the calling thread, so each reading is handled there and not on the timer thread.
     */
    private void startProgressTimer() {
        if (downloadTimer != null) {
            downloadTimer.cancel();
            downloadTimer.purge();
            downloadTimer = null;
        }
        downloadTimer = new Timer();
        final android.os.Handler handler = new android.os.Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (currentDownloader != null) {
                    VOOSMPStreamingDownloaderProgressInfo mProgressInfo = currentDownloader.getDuration();
                    if (mProgressInfo != null) {
                        long totalTime = mProgressInfo.getTotalStreamDuration();
                        long downloadedTime = mProgressInfo.getDownloadedStreamDuration();
                        // Example: 300 of 1200 seconds downloaded gives 25.0 percent.
                        float percentage = (float) downloadedTime / (float) totalTime * 100.0f;
                        // Stored progress only moves up and is truncated to an int. Example: 37.8
                        // is stored as 37, so a later 37.9 still counts as higher and is posted
                        // again.
                        if (currentDownloadItem != null && currentDownloadItem.getProgress() < percentage) {
                            currentDownloadItem.setProgress((int) percentage);
                            EventBus.getInstance().post(new DownloadEvent(currentDownloadItem.getItemId(), ItemState.Downloading
                                    .getValue(), percentage));
                        }
                    }
                }
                super.handleMessage(msg);
            }
        };

        TimerTask downloadUpdatePoll = new TimerTask() {
            @Override
            public void run() {
                Message msg = handler.obtainMessage();

                handler.sendMessage(msg);
            }
        };
        // The first poll runs at once, then one runs every 1000 ms until endProgressTimer cancels
        // the timer.
        downloadTimer.schedule(downloadUpdatePoll, 0, 1000);
    }

    // pause or resume of all downloading requested by the user
    @Subscribe
    public void onReverseDownloadPauseStatusReceived(ReverseDownloadPauseStatus event) {
        // Pausing stops the download, then posts Paused naming the item stopDownloading left in
        // place. Resuming clears all flags and triggers. startDownload sets currentDownloadItem on
        // this thread, so Resumed names any newly started item.
        if(event != null) {
            isPausedByUser = event.getDownloadPauseStatus();
            if(isPausedByUser) {
                stopDownloading();
                if (currentDownloadItem != null)
                    EventBus.getInstance().post(new InternalDownloadEvent(DownloadEventType.Paused, currentDownloadItem.getItemId(), currentDownloadItem.getItemName()));
            } else {
                setAllDownloadItemsErrorFlag(false);
                triggerNewDownload();
                if (currentDownloadItem != null)
                    EventBus.getInstance().post(new InternalDownloadEvent(DownloadEventType.Resumed, currentDownloadItem.getItemId(), currentDownloadItem.getItemName()));
            }
        }
    }
}
