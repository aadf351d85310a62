/*
 * Runs the app side of offline video downloads: it holds download settings and counters, turns a
 * user's request into queued download items, and reports download events to analytics. The add
 * path runs addItems, then an optional activation prompt, then selectStream, then a saved quality
 * or a quality bottom sheet, then validRequiredConditionWithQuality and validateRequiredCondition,
 * then enableAndQueueItem(s), and ends in queueItem handing items to PersistentManager. Each check
 * is asynchronous and passes control through callbacks. When a check fails, a Deleted
 * DownloadEvent or DownloadBulkEvent is posted for the affected ids. Call initiate or
 * initDownloadService first, since several methods read the stored application context.
 */
package au.com.velriria.library.app.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import au.com.velriria.library.app.R;
import au.com.velriria.library.app.events.LaunchDownloadQualityBottomSheet;
import au.com.velriria.library.app.notification.ILong;
import au.com.velriria.library.app.notification.IMap;
import au.com.velriria.library.app.notification.ISimpleCallback;
import au.com.velriria.library.app.task.DeviceAnalytics;
import au.com.velriria.library.app.task.server.ActivateItem;
import au.com.velriria.library.app.type.AnalyticsDataKey;
import au.com.velriria.library.app.type.AnalyticsEvent;
import au.com.velriria.library.app.type.TaskCallback;
import au.com.velriria.library.app.type.TitleStatus;
import au.com.velriria.library.communication.entity.authenticate.Entitlement;
import au.com.velriria.library.communication.entity.catalogue.TitleItem;
import au.com.velriria.library.communication.events.HideBottomSheetsEvent;
import au.com.velriria.library.communication.events.ReverseDownloadPauseStatus;
import au.com.velriria.library.communication.type.ContentSubType;
import au.com.velriria.library.communication.type.ContentType;
import au.com.velriria.library.utility.app.BaseActivity;
import au.com.velriria.library.utility.common.Functionality;
import au.com.velriria.library.utility.common.ObjectTool;
import au.com.velriria.library.utility.dialog.Notification;
import au.com.velriria.library.utility.displayingbitmaps.Utils;
import au.com.velriria.library.utility.events.DownloadBulkEvent;
import au.com.velriria.library.utility.events.DownloadEvent;
import au.com.velriria.library.utility.events.EventBus;
import au.com.velriria.library.utility.events.InternalDownloadEvent;
import au.com.velriria.library.utility.type.DownloadEventType;
import au.com.velriria.library.video.download.manager.PersistentManager;
import au.com.velriria.library.video.download.notifier.IBooleanTaskNotifier;
import au.com.velriria.library.video.download.notifier.IDownloadTaskNotifier;
import au.com.velriria.library.video.download.notifier.IDownloaderInfoSource;
import au.com.velriria.library.video.download.task.DownloadItemDiskSpaceTask;
import au.com.velriria.library.video.entity.DownloadItem;
import au.com.velriria.library.video.entity.HlsAsset;
import au.com.velriria.library.video.entity.SingleChoiceItemEntity;
import au.com.velriria.library.video.util.DownloadFunctionality;
import au.com.velriria.library.video.util.VisualOnCommonFunctionality;
import au.com.velriria.library.video.util.VisualOnManager;
import au.com.velriria.library.video.util.type.ItemState;
import au.com.velriria.library.video.util.type.TaskCallbackState;

import com.squareup.otto.Subscribe;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lazily created singleton that is subscribed to the EventBus and registered as a connectivity
 * listener, so its state lives for as long as the instance does.
 */
public class DownloadManager implements IDownloaderInfoSource, ISimpleCallback {
    private final static String TAG = "DownloadManager";
    /**
     * Stays false until initDownloadService first registers this object with
     * ConnectivityChangeMonitor, so repeated init calls do not add duplicate listeners.
     */
    boolean flagAddedConnectivityListener = false;
    private static DownloadManager instance;
    /**
     * Set by initiate and by the first initDownloadService call; enableDownloadOnMobileData,
     * disableDownloadOnMobileData and onEvent all read it.
     */
    Context applicationContext;

    /**
     * Non-null while a connection-required dialog is on screen; showConnectionRequired uses it to
     * avoid stacking a second one and clears it when OK is pressed.
     */
    private Dialog downloadWifiLostDialog;
    private boolean downloadPaused = false;
    /**
     * Snapshot of the ids that were Downloaded when updateLastTimeDownloadedList last ran; the
     * "since last time" counters subtract its size, and the Deleted event handlers remove ids from
     * it.
     */
    private List<String> lastTimeDownloadedItemList;
    /**
     * Threshold version string; initDownloadService compares the stored handled version against it
     * to decide whether the one-time key cleanup is still due.
     */
    private static String RecentKeyRemovalRequiredVisualOnVersion = "3.27.4";

    private DownloadManager() {
        // make sure EventBus getting called on new thread
        EventBus.getInstance().registerOnNewThread(this);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();

        // Matches the registration made in the constructor.
        EventBus.getInstance().unregisterOnNewThread(this);
    }

    /**
     * Creates the singleton if needed and stores the context without registering the connectivity
     * listener; initDownloadService does the rest.
     */
    public static void initiate(Context applicationContext) {
        getInstance();
        instance.applicationContext = applicationContext;
    }

    /**
     * Creates the instance on first use and returns the same object on every later call.
     */
    public static DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }

        return instance;
    }

    /**
     * Safe to call more than once: the user binding and the Wi-Fi flag are refreshed each time,
     * the key cleanup runs only while the stored version is behind, and the listener is added only
     * once.
     */
    public void initDownloadService(Context applicationContext) {

        // Binds the persistent download store to the current activation code so that later item
        // lookups act for this user.
        PersistentManager.getInstance(applicationContext).setCurrentUser(PreferenceManager.getInstance().getActivationCode(applicationContext));
        String handledKeyRemovalRequiredVisualOnVersion = PreferenceManager.getInstance().getHandledKeyRemovalRequiredVisualOnVersion(applicationContext);
        // A null stored version means the cleanup has never run; an older version means it ran for
        // an earlier threshold. Either way the VisualOn store file is cleaned and every downloaded
        // item is marked to download again.
        if (null == handledKeyRemovalRequiredVisualOnVersion || Utils.versionCompare(handledKeyRemovalRequiredVisualOnVersion, RecentKeyRemovalRequiredVisualOnVersion) < 0) {
            VisualOnManager.cleanVisualOnVStoreDatFile(applicationContext);
            PersistentManager.getInstance(applicationContext).reDownloadAllDownloadedItems();

            // Recording the threshold afterwards makes the cleanup run once per threshold instead
            // of on every start.
            PreferenceManager.getInstance().setHandledKeyRemovalRequiredVisualOnVersion(applicationContext, RecentKeyRemovalRequiredVisualOnVersion);
        }

        // The preference controls whether mobile data may be used;
        // PersistentManager.isWifiRequired is simply its inverse.
        boolean canDownloadOnMobileData = PreferenceManager.getInstance().getMobileDataStatus(applicationContext);
        if(canDownloadOnMobileData)
        {
            PersistentManager.getInstance(applicationContext).isWifiRequired = false;
        }
        else
        {
            PersistentManager.getInstance(applicationContext).isWifiRequired = true;
        }

        if (!flagAddedConnectivityListener) {
            ConnectivityChangeMonitor.getInstance(applicationContext).addListener(this);
            this.applicationContext = applicationContext;
            flagAddedConnectivityListener = true;
        }
    }

    /**
     * Returns ItemState.None when the store has no item with this id; otherwise it converts the
     * stored int state to the enum.
     */
    public ItemState getDownloadState(Context context, String itemId) {
        DownloadItem downloadItem = PersistentManager.getInstance(context).getDownloadItemById(itemId);

        ItemState result = ItemState.None;
        if (downloadItem != null) {
            result = ItemState.intToType(downloadItem.getState());
        }

        return result;
    }

    public DownloadItem getDownloadItem(Context context, String itemId) {
        return PersistentManager.getInstance(context).getDownloadItemById(itemId);
    }

    /**
     * Passes straight through to PersistentManager.deleteEverything for the store bound to this
     * context.
     */
    public void deleteEverythingDownload(Context context) {
        PersistentManager.getInstance(context).deleteEverything();
    }

    /**
     * Does nothing until a context has been stored. It then clears the Wi-Fi requirement and
     * re-runs the init so the current user and flags are reapplied.
     */
    public void enableDownloadOnMobileData()
    {
        if (null == applicationContext)
            return;

        PersistentManager.getInstance(applicationContext).isWifiRequired = false;
        initDownloadService(applicationContext);
    }

    public void disableDownloadOnMobileData()
    {
        PersistentManager.getInstance(applicationContext).isWifiRequired = true;
    }

    /**
     * Returns title items for stored downloads, newest updatedAt first, capped at returnQuantity
     * when it is non-null. It returns null rather than an empty list when nothing is stored or the
     * cap is zero.
     */
    public List<TitleItem> getSortedDownloadItemList(Context context, Integer returnQuantity, boolean excludeExpiredItems) {
        List<TitleItem> result = null;

        // Get Complete Data List
        List<DownloadItem> combinedDownloadItemList = new ArrayList<DownloadItem>();
        combinedDownloadItemList.addAll(PersistentManager.getInstance(context).getDownloadItems(excludeExpiredItems));

        // Sort List
        Collections.sort(combinedDownloadItemList, new Comparator<DownloadItem>() {
            public int compare(DownloadItem item1, DownloadItem item2) {
                // Reversed comparison sorts in descending order: with updatedAt values 100 and
                // 300, item1=100 and item2=300 gives 1, so 300 comes first.
                return item2.getUpdatedAt() < item1.getUpdatedAt() ? -1 : (item2.getUpdatedAt() == item1.getUpdatedAt() ? 0 : 1);
            }
        });

        // Return Quantity
        int listSize = (returnQuantity == null) ? combinedDownloadItemList.size() : Math.min(returnQuantity, combinedDownloadItemList.size());

        // Fill out TitleList
        List<TitleItem> resultList = new ArrayList<TitleItem>();
        for (int i = 0; i < listSize; i++)
            resultList.add(getTitleItemFromDownloadItem(combinedDownloadItemList.get(i)));
        result = resultList.isEmpty() ? null : resultList;

        // Cleanup
        combinedDownloadItemList.clear();

        return result;
    }

    /**
     * Builds a catalogue TitleItem from the stored download fields, converting the stored type
     * ints back to ContentType and ContentSubType, and copies the episode and series details
     * through setters.
     */
    private TitleItem getTitleItemFromDownloadItem(DownloadItem downloadItem) {
        TitleItem titleItem = new TitleItem(downloadItem.getItemId(), downloadItem.getBaseId(), downloadItem.getBaseItemId(),
                downloadItem.getRootParentId(), downloadItem.getPackageId(), downloadItem.getItemName(), ContentType.toType(downloadItem.getItemType()), ContentSubType.toType(downloadItem.getItemSubType()), downloadItem.getDuration(),
                downloadItem.getActiveDuration(), downloadItem.getDownloadDuration(), downloadItem.getFlags(), downloadItem.getBackgroundColor());
        titleItem.setSeasonNumber(downloadItem.getSeasonNumber());
        titleItem.setEpisodeNumber(downloadItem.getEpisodeNumber());
        titleItem.setParentId(downloadItem.getParentId());
        titleItem.setUpdatedAt(downloadItem.getUpdatedAt());
        titleItem.setSeriesName(downloadItem.getSeriesName());

        return titleItem;
    }

    /**
     * Plain flag with a getter and setter; nothing else in this class reads or changes it.
     */
    private boolean downloadDismissedByUser = false;
    public boolean isDownloadDismissedByUser()
    {
        return downloadDismissedByUser;
    }
    public void setDownloadDismissedByUser(boolean isDownloadDismissedByUser)
    {
        downloadDismissedByUser = isDownloadDismissedByUser;
    }

    /**
     * Public entry point of the add path; all work is delegated to the activation check below.
     */
    public void addItems(final @NonNull BaseActivity activity, @NonNull List<DownloadItem> activateAndThenContinueDownloadItems, final IDownloadTaskNotifier notifier) {
        activateAndThenContinueDownload(activity, activateAndThenContinueDownloadItems, notifier);
    }

    /**
     * Shows the activation confirmation when any item has an entitlement that is not yet activated
     * and has a positive duration. Otherwise it goes straight to quality selection. An empty list
     * returns at once, and a null activity with a needed prompt does nothing.
     */
    private void activateAndThenContinueDownload(final @NonNull BaseActivity activity, @NonNull List<DownloadItem> activateAndThenContinueDownloadItems, final IDownloadTaskNotifier notifier) {
        if (activateAndThenContinueDownloadItems == null || activateAndThenContinueDownloadItems.size() <= 0) {
            return;
        }

        boolean showNeedActivateMessage = false;
        // Stops at the first item that needs activation, because a single prompt covers the whole
        // list.
        for(DownloadItem item : activateAndThenContinueDownloadItems){
            Entitlement entitlement = EntitlementManager.getInstance().getEntitlement(item.getItemId());
            if (entitlement != null && entitlement.getActivated() <= 0
                    && entitlement.getDuration() > 0) {
                showNeedActivateMessage = true;
                break;
            }
        }

        final DownloadItem downloadItem = activateAndThenContinueDownloadItems.get(0);
        if (!showNeedActivateMessage) {
            selectStream(activity, activateAndThenContinueDownloadItems, notifier);
            return;
        }

        if(activity != null) {
            Notification notification = Notification.getInstance();
            View layout = notification.getAlertDialogLayout(activity, Notification.NotificationDialogSize.SIZE_MEDIUM);
            final Dialog viewDialog = notification.showViewDialog(activity, layout, Notification.NotificationDialogSize.SIZE_MEDIUM);
            View.OnClickListener cancelListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewDialog.dismiss();
                    // Declining posts Deleted for every item in the list, which resets
                    // their shown state.
                    for (DownloadItem declinedItem : activateAndThenContinueDownloadItems) {
                        EventBus.getInstance().post(new DownloadEvent(declinedItem.getItemId(), ItemState.Deleted.getValue()));
                    }
                }
            };
            // "Not now" runs cancelListener, which posts Deleted for each item. "Confirm"
            // continues to selectStream with the full list; the activation itself happens later in
            // validateRequiredCondition.
            notification.showAlertDialog(layout, activity.getString(R.string.label_download_activation_title),
                    activity.getString(R.string.label_download_activation_message),
                    activity.getString(R.string.label_not_now), cancelListener, activity.getString(R.string.label_confirm), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            viewDialog.dismiss();
                            selectStream(activity, activateAndThenContinueDownloadItems, notifier);
                        }
                    });
        }
    }

    /**
     * Maps only the Downloading, Downloaded and Queued title statuses; every other status becomes
     * ItemState.None.
     */
    private ItemState getItemStateFromTitleStatus(TitleStatus titleStatus){
        if(titleStatus == TitleStatus.Downloading){
            return ItemState.Downloading;
        }else if(titleStatus == TitleStatus.Downloaded){
            return ItemState.Downloaded;
        }else if(titleStatus == TitleStatus.Queued){
            return ItemState.Queued;
        }
        return ItemState.None;
    }

    /**
     * Inverse of the mapping above: any other item state, including Deleted or Paused-type states,
     * becomes TitleStatus.NotDefined.
     */
    public TitleStatus getTitleStatusFromItemState(ItemState itemState){
        if(itemState == ItemState.Downloading){
            return TitleStatus.Downloading;
        }else if(itemState == ItemState.Downloaded){
            return TitleStatus.Downloaded;
        }else if(itemState == ItemState.Queued){
            return TitleStatus.Queued;
        }
        return TitleStatus.NotDefined;
    }

    /**
     * Deletes the listed ids from the store bound to the activity; the Deleted event handlers
     * below are what trim the downloaded snapshot.
     */
    public void removeItems(BaseActivity activity, List<String> itemIdList) {
        PersistentManager.getInstance(activity).deleteDownloadItem(itemIdList);
    }

    /**
     * The dialog is built inside runOnUiThread because callers reach it from disk-space task
     * callbacks. The isTv flag is not used when building it.
     */
    public void showNotEnoughDiskSpace(final Activity activity, boolean isTv) {
        if(activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Notification notification = Notification.getInstance();
                    View layout = notification.getAlertDialogLayout(activity, Notification.NotificationDialogSize.SIZE_MEDIUM);
                    final Dialog viewDialog = notification.showViewDialog(activity, layout, Notification.NotificationDialogSize.SIZE_MEDIUM);

                    View.OnClickListener confirmListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Pressing OK also posts HideBottomSheetsEvent, so an open quality
                            // sheet closes together with the dialog.
                            EventBus.getInstance().post(new HideBottomSheetsEvent());
                            viewDialog.dismiss();
                        }
                    };
                    String buttonText = activity.getString(R.string.label_ok);

                    notification.showAlertDialog(layout, activity.getString(R.string.label_insufficient_storage),
                            activity.getString(R.string.msg_insufficient_storage), buttonText, confirmListener, null, null);
                }
            });
        }
    }

    public void showWifiRequired(final Activity activity) {
        showConnectionRequired(activity, activity.getString(R.string.msg_download_wifi_connection_only));
    }

    public void showNetConnectionRequired(final Activity activity) {
        showConnectionRequired(activity, activity.getString(R.string.msg_download_net_connection_required));
    }

    /**
     * Shared body of the Wi-Fi and network prompts, which differ only in message text. It shows
     * nothing when a prompt is already open or the activity is null.
     */
    private void showConnectionRequired(final Activity activity, final String msg) {
        if(activity != null && downloadWifiLostDialog == null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Notification notification = Notification.getInstance();
                    View layout = notification.getAlertDialogLayout(activity, Notification.NotificationDialogSize.SIZE_MEDIUM);

                    downloadWifiLostDialog = notification.showViewDialog(activity, layout, Notification.NotificationDialogSize.SIZE_MEDIUM);

                    notification.showAlertDialog(layout, activity.getString(R.string.label_device_active_downloads),
                            msg, activity.getString(R.string.label_ok), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Clearing the field after dismiss lets the next connectivity
                                    // failure show a new prompt.
                                    downloadWifiLostDialog.dismiss();
                                    downloadWifiLostDialog = null;
                                }
                            });
                }
            });
        }
    }

    /**
     * Three quality bitrates indexed 0 to 2 for low, medium and high. Both addAssetChoice and
     * getSize multiply these values by a duration and divide by 8 to estimate a size.
     */
    private long[] bitrate = {500823, 931728, 1821344};

    /**
     * Builds exactly three quality choices whose sizes come from the summed duration of every item
     * that has a non-empty URL. Items without a URL add nothing to the estimate.
     */
    private ArrayList<SingleChoiceItemEntity> combineDownloadItemsDuration(BaseActivity activity, List<DownloadItem> downloadItemList){
        long duration = 0;
        for (DownloadItem downloadItem : downloadItemList) {
            if (!ObjectTool.isNullOrEmpty(downloadItem.getUrl())) {
                duration += downloadItem.getDuration();
            }
        }

       ArrayList<SingleChoiceItemEntity> list = new ArrayList<SingleChoiceItemEntity>();

        // The second argument is the video index stored on the asset: 0, 2 and 4 for low, medium
        // and high. queueItem's analytics maps that index back to a quality name.
        addAssetChoice(activity, list,0, bitrate[0], R.string.label_download_low_quality, duration);
        addAssetChoice(activity, list,2, bitrate[1], R.string.label_download_medium_quality, duration);
        addAssetChoice(activity, list,4, bitrate[2], R.string.label_download_high_quality, duration);
        return list;
    }

    /**
     * Estimates one item's size from its own duration. For example, duration 3600 at index 0 gives
     * 3600 * 500823 / 8 = 225370350.
     */
    private long getSize(long duration, int index){
        return duration*bitrate[index] / 8;
    }

    /**
     * When true, lists with more than one item are validated and queued together under one
     * concurrency call; when false, each item goes through the single-item path inside the loop.
     */
    boolean useBulkCmd = true;

    /**
     * Uses the saved quality preference when there is one. Otherwise it posts
     * LaunchDownloadQualityBottomSheet with the choices, and the sheet is expected to call
     * validRequiredConditionWithQuality itself.
     */
    private void selectStream(final BaseActivity activity, final List<DownloadItem> downloadItems, final IDownloadTaskNotifier notifier) {

        ArrayList<SingleChoiceItemEntity> entityList = combineDownloadItemsDuration(activity, downloadItems);

        if(entityList != null) {
            final int selectedIndex = getSavedQualityIndex(activity, 3);
            if (selectedIndex == -1) {
                EventBus.getInstance().post(new LaunchDownloadQualityBottomSheet(1, entityList, downloadItems, notifier));
            } else {
                // The saved index is 0, 1 or 2, the same as each choice's list position, so Medium
                // picks the second entity.
                SingleChoiceItemEntity entity = entityList.get(selectedIndex);
                validRequiredConditionWithQuality(activity, entity, downloadItems, notifier);
            }
        }
    }

    /**
     * Applies the chosen quality to every item: each item's size comes from its own duration, and
     * the stream indices come from the chosen asset. It then validates the whole list through the
     * bulk path, or a single item on its own.
     */
    public void validRequiredConditionWithQuality(final BaseActivity activity, SingleChoiceItemEntity item, List<DownloadItem> downloadItemList, final IDownloadTaskNotifier notifier ) {
        List<String> itemIdList = new ArrayList<>();
        List<String> activateItemIdList = new ArrayList<>();
        HlsAsset asset = item.getHlsAsset();
        // The total is the asset size from combineDownloadItemsDuration, meaning the size for all
        // items with URLs, and the bulk disk-space check uses it.
        long totalSize = asset.getSize();

        for(DownloadItem downloadItem : downloadItemList){
            downloadItem.setSize( getSize(downloadItem.getDuration(), item.getIndex()));
            downloadItem.setVideoIndex(asset.getVideoIndex());
            downloadItem.setAudioIndex(asset.getAudioIndex());
            downloadItem.setSubTitleIndex(asset.getSubTitleIndex());

            itemIdList.add(downloadItem.getItemId());
            Entitlement entitlement = EntitlementManager.getInstance().getEntitlement(downloadItem.getItemId());
            // Unlike the prompt check in activateAndThenContinueDownload, this collects every
            // non-activated entitlement whatever its duration.
            if (entitlement != null && entitlement.getActivated() <= 0) {
                activateItemIdList.add(downloadItem.getItemId());
            }
            if (!useBulkCmd) {
                boolean needActivate = entitlement != null && entitlement.getActivated() <= 0;
                validateRequiredCondition(activity, downloadItem, needActivate, notifier);
            }
        }

        if (useBulkCmd){
            // A single item takes the per-item path even in bulk mode, so it gets the single-item
            // concurrency check and single DownloadEvent failures.
            if ( downloadItemList.size() > 1){
                validateRequiredCondition(activity, downloadItemList, activateItemIdList, itemIdList, totalSize, notifier);
            }else{
                DownloadItem downloadItem = downloadItemList.get(0);
                Entitlement entitlement = EntitlementManager.getInstance().getEntitlement(downloadItem.getItemId());
                boolean needActivate = entitlement != null && entitlement.getActivated() <= 0;

                validateRequiredCondition(activity, downloadItem, needActivate, notifier);
            }
        }
    }

    /**
     * The list position is used as the entity index, so the first, second and third calls get
     * indices 0, 1 and 2. getSize and getSavedQualityIndex rely on this.
     */
    private void addAssetChoice(Context context, ArrayList<SingleChoiceItemEntity> list, int videoIndex, long bitrate, int stringId, long duration) {
        // For example, bitrate 931728 with duration 7200 gives 931728 * 7200 / 8 = 838555200,
        // which is stored on the asset and shown through getSizeFormatted.
        long size = (bitrate * duration / 8);
        HlsAsset hlsAsset = new HlsAsset(videoIndex, -1, -1, size);
        list.add(new SingleChoiceItemEntity(hlsAsset, String.format(context.getString(stringId), hlsAsset.getSizeFormatted()), list.size()));
    }

    /**
     * The second parameter is not read. Any quality other than Low, Medium or High, including
     * AlwaysAsk, returns -1, which tells selectStream to ask.
     */
    private int getSavedQualityIndex(Activity activity, int videoAssetListSize) {
        DownloadQualityManager.DownloadQuality downloadQuality = DownloadQualityManager.getInstance(activity).getSelectedDownloadQuality();

        int index = -1;
        if (downloadQuality == DownloadQualityManager.DownloadQuality.AlwaysAsk) {
            index = -1;
        } else if (downloadQuality == DownloadQualityManager.DownloadQuality.Low) {
            index = 0;
        } else if (downloadQuality == DownloadQualityManager.DownloadQuality.Medium) {
            index = 1;
        } else if (downloadQuality == DownloadQualityManager.DownloadQuality.High) {
            index = 2;
        }

        return index;
    }

    /**
     * Records a DownloadQueued analytics event, then marks the item Queued before handing it to
     * PersistentManager so that the stored row starts in that state.
     */
    private void queueItem(final BaseActivity activity, final DownloadItem downloadItem, IDownloadTaskNotifier notifier) {
        DeviceAnalytics.add(AnalyticsEvent.DownloadQueued, new HashMap<AnalyticsDataKey, String>() {
            {
                put(AnalyticsDataKey.VodTitleId, downloadItem.getItemId());
                put(AnalyticsDataKey.ItemName, downloadItem.getItemName());
                int videoIndex = downloadItem.getVideoIndex();
                // Video index 0 or 1 is Low, 2 or 3 is Medium, and 4 or more is High, matching the
                // 0, 2 and 4 indices set by addAssetChoice.
                String downloadQuality = videoIndex < 2 ? "Low" : videoIndex < 4 ?  "Medium" : "High";
                put(AnalyticsDataKey.DownloadQuality, downloadQuality);
            }
        });

        downloadItem.setState(ItemState.Queued.getValue());
        PersistentManager.getInstance(activity).startDownloadNewItemTask(activity, downloadItem);
    }

    /**
     * Queues in list order; the notifier is passed through but queueItem does not use it.
     */
    private void queueItems(final BaseActivity activity, final List<DownloadItem> downloadItems, IDownloadTaskNotifier notifier) {
        for(DownloadItem downloadItem : downloadItems){
            queueItem(activity, downloadItem, notifier);
        }
    }


    /**
     * Runs the checks for one item in order: network available, then Wi-Fi where required, then a
     * disk-space task for the item's size, then activation if needed, then the concurrency check
     * and queueing. Each failure posts Deleted for the item.
     */
    private void validateRequiredCondition(final BaseActivity activity, final DownloadItem downloadItem, final boolean needVideoActivate, final IDownloadTaskNotifier taskNotifier) {
        // True when the mobile-data preference is off, so in this method it means "Wi-Fi only".
        boolean canDownloadOnMobileData = !PreferenceManager.getInstance().getMobileDataStatus(activity);

        if (!Functionality.isNetworkAvailable(activity)) {
            showNetConnectionRequired(activity);
            EventBus.getInstance().post(new DownloadEvent(downloadItem.getItemId(), ItemState.Deleted.getValue()));
        } else if ((!Functionality.isWifiAvailable(activity) && canDownloadOnMobileData && Functionality.isMobileAvailable(activity))) {
            showWifiRequired(activity);
            EventBus.getInstance().post(new DownloadEvent(downloadItem.getItemId(), ItemState.Deleted.getValue()));
        } else {
            // The disk check runs asynchronously; everything after it happens inside this
            // callback.
            new DownloadItemDiskSpaceTask(activity, downloadItem.getSize(), new IBooleanTaskNotifier() {
                @Override
                public void onCallback(TaskCallbackState taskCallbackState, boolean isDownloadingEnabled) {
                    if (taskCallbackState == TaskCallbackState.Successful) {
                        if (!isDownloadingEnabled) {
                            // Show Error Not Enough Space
                            showNotEnoughDiskSpace(activity, false);
                            EventBus.getInstance().post(new DownloadEvent(downloadItem.getItemId(), ItemState.Deleted.getValue()));
                        } else {
                            if (needVideoActivate) {
                                activateItem(activity, downloadItem, new IBooleanTaskNotifier() {
                                    @Override
                                    public void onCallback(TaskCallbackState taskCallbackState, boolean status) {
                                        if (status) {
                                            long itemExpiryDate = EntitlementManager.getInstance().getExpiryDate(downloadItem.getItemId());
                                            // After activation the entitlement's expiry caps the
                                            // item's expiry: stored 5000 with entitlement 4000
                                            // becomes 4000, while an entitlement of 6000 leaves
                                            // 5000.
                                            if (itemExpiryDate < downloadItem.getExpiresAt()) {
                                                downloadItem.setExpiresAt(itemExpiryDate);
                                            }

                                            enableAndQueueItem(activity, downloadItem, taskNotifier);
                                        } else {
                                            Notification.getInstance().showAlertDialog(activity, activity.getString(R.string.label_error), activity.getString(R.string.label_an_error_has_occured),
                                                    Notification.NotificationDialogSize.SIZE_MEDIUM);
                                            EventBus.getInstance().post(new DownloadEvent(downloadItem.getItemId(), ItemState.Deleted.getValue()));
                                        }
                                    }
                                });
                            } else {
                                enableAndQueueItem(activity, downloadItem, taskNotifier);
                            }
                        }
                    } else {
                        Notification.getInstance().showAlertDialog(activity, activity.getString(R.string.label_error), activity.getString(R.string.label_an_error_has_occured),
                                Notification.NotificationDialogSize.SIZE_MEDIUM);
                        EventBus.getInstance().post(new DownloadEvent(downloadItem.getItemId(), ItemState.Deleted.getValue()));
                    }
                }
            }).execute();
        }
    }

    /**
     * Bulk form of the checks above. It uses the combined totalSize for disk space, activates all
     * collected ids in one request, and reports failures for every id in a single
     * DownloadBulkEvent.
     */
    private void validateRequiredCondition(final BaseActivity activity, final List<DownloadItem> downloadItemList, final List<String> activateItemIdList, final List<String> itemIdList, final long totalSize, final IDownloadTaskNotifier taskNotifier) {
        boolean canDownloadOnMobileData = !PreferenceManager.getInstance().getMobileDataStatus(activity);

        if (!Functionality.isNetworkAvailable(activity)) {
            showNetConnectionRequired(activity);
            EventBus.getInstance().post(new DownloadBulkEvent(itemIdList, ItemState.Deleted.getValue(), false));
        } else if ((!Functionality.isWifiAvailable(activity) && canDownloadOnMobileData && Functionality.isMobileAvailable(activity))) {
            showWifiRequired(activity);
            EventBus.getInstance().post(new DownloadBulkEvent(itemIdList, ItemState.Deleted.getValue(), false));
        } else {
            new DownloadItemDiskSpaceTask(activity, totalSize, new IBooleanTaskNotifier() {
                @Override
                public void onCallback(TaskCallbackState taskCallbackState, boolean isDownloadingEnabled) {
                    if (taskCallbackState == TaskCallbackState.Successful) {
                        if (!isDownloadingEnabled) {
                            // Show Error Not Enough Space
                            showNotEnoughDiskSpace(activity, false);
                            EventBus.getInstance().post(new DownloadBulkEvent(itemIdList, ItemState.Deleted.getValue(), false));
                        } else {
                            if (activateItemIdList != null && !activateItemIdList.isEmpty()) {
                                activateItems(activity, activateItemIdList, new IBooleanTaskNotifier() {
                                    @Override
                                    public void onCallback(TaskCallbackState taskCallbackState, boolean status) {
                                        if (status) {
                                            for (String activateItemId : activateItemIdList) {
                                                long itemExpiryDate = EntitlementManager.getInstance().getExpiryDate(activateItemId);
                                                // Ids are matched back to list items by linear
                                                // search; an id with no matching item is skipped and
                                                // does not fail the batch.
                                                DownloadItem downloadItem = getDownloadItem(downloadItemList, activateItemId);
                                                if (downloadItem != null && itemExpiryDate < downloadItem.getExpiresAt()) {
                                                    downloadItem.setExpiresAt(itemExpiryDate);
                                                }
                                            }
                                            enableAndQueueItems(activity, downloadItemList, itemIdList, taskNotifier);
                                        } else {
                                            Notification.getInstance().showAlertDialog(activity, activity.getString(R.string.label_error), activity.getString(R.string.label_an_error_has_occured),
                                                    Notification.NotificationDialogSize.SIZE_MEDIUM);
                                            EventBus.getInstance().post(new DownloadBulkEvent(itemIdList, ItemState.Deleted.getValue(), false));
                                        }
                                    }
                                });
                            } else {
                                enableAndQueueItems(activity, downloadItemList, itemIdList, taskNotifier);
                            }
                        }
                    } else {
                        Notification.getInstance().showAlertDialog(activity, activity.getString(R.string.label_error), activity.getString(R.string.label_an_error_has_occured),
                                Notification.NotificationDialogSize.SIZE_MEDIUM);
                        EventBus.getInstance().post(new DownloadBulkEvent(itemIdList, ItemState.Deleted.getValue(), false));
                    }
                }
            }).execute();
        }
    }

    /**
     * Validates concurrency for the whole batch under one label built from the first item, for
     * example "Series Season 2". It then trims each item's expiry from the returned map and queues
     * all items on success.
     */
    void enableAndQueueItems(final BaseActivity activity, final List<DownloadItem> downloadItemList, final List<String> itemIdList, final IDownloadTaskNotifier taskNotifier) {
        ConcurrencyManager.getInstance().validateConcurrency(activity, itemIdList, downloadItemList.get(0).getSeriesName() + " Season " + downloadItemList.get(0).getSeasonNumber(), downloadItemList.get(0).getConcurrencyItemType(), null, true,
                new IMap() {
                    @Override
                    public void onCallback(TaskCallback taskCallback, Map<String, Long> map) {
                        if (map != null){
                            for(DownloadItem downloadItem : downloadItemList){
                                // A map value of -1 keeps the current expiry, and any value later
                                // than the current one is capped, so expiry can only shrink. With
                                // current 1000: 800 gives 800, 1200 gives 1000, and -1 gives 1000.
                                long expiryDate = map.get(downloadItem.getItemId());
                                if (expiryDate == -1){
                                    expiryDate = downloadItem.getExpiresAt();
                                }
                                if (expiryDate >= downloadItem.getExpiresAt()){
                                    expiryDate = downloadItem.getExpiresAt();
                                }
                                downloadItem.setExpiresAt(expiryDate);
                            }
                        }

                        if (taskCallback == TaskCallback.Successful) {
                            queueItems(activity, downloadItemList, taskNotifier);
                        } else {
                            // On a failed concurrency check nothing is queued, and one bulk
                            // Deleted event covers every id.
                            EventBus.getInstance().post(new DownloadBulkEvent(itemIdList, ItemState.Deleted.getValue(), false));
                        }
                    }
                });
    }

    /**
     * Single-item form of the concurrency check. A returned expiry is adopted only if it is
     * positive and the item has no expiry yet (0 or less) or the new one is earlier; first-free
     * items without an activated entitlement are activated before queueing.
     */
    void enableAndQueueItem(final BaseActivity activity, final DownloadItem downloadItem, final IDownloadTaskNotifier taskNotifier) {
        ConcurrencyManager.getInstance().validateConcurrency(activity, downloadItem.getItemId(), downloadItem.getItemName(), downloadItem.getConcurrencyItemType(), null, true,
                new ILong() {
                    @Override
                    public void onCallback(TaskCallback taskCallback, long expiryDate) {
                        // With a returned 3000: a current 0 becomes 3000, a current 5000 becomes
                        // 3000, and a current 2000 stays 2000. A returned 0 or less never changes
                        // it.
                        if (expiryDate > 0 && (downloadItem.getExpiresAt() <= 0 || expiryDate < downloadItem.getExpiresAt())) {
                            downloadItem.setExpiresAt(expiryDate);
                        }

                        if (taskCallback == TaskCallback.Successful) {
                            Entitlement entitlement = EntitlementManager.getInstance().getEntitlement(downloadItem.getItemId());
                            // Checked again here because first-free items may have no entitlement
                            // at all, which the earlier needActivate test treats as not needing
                            // activation.
                            boolean activateRequired = downloadItem.isFirstFreeItem() &&
                                    (entitlement == null || (entitlement != null && entitlement.getActivated() <= 0));
                            if (activateRequired) {
                                activateItem(activity, downloadItem, new IBooleanTaskNotifier() {
                                    @Override
                                    public void onCallback(TaskCallbackState taskCallbackState, boolean status) {
                                        if (status) {
                                            // newly activated item, so cap the expiry date at the entitlement's expiry date
                                            long itemExpiryDate = EntitlementManager.getInstance().getExpiryDate(downloadItem.getItemId());
                                            if (itemExpiryDate < downloadItem.getExpiresAt()) {
                                                downloadItem.setExpiresAt(itemExpiryDate);
                                            }

                                            queueItem(activity, downloadItem, taskNotifier);
                                        } else {
                                            Notification.getInstance().showAlertDialog(activity, activity.getString(R.string.label_error), activity.getString(R.string.label_an_error_has_occured),
                                                    Notification.NotificationDialogSize.SIZE_MEDIUM);
                                            EventBus.getInstance().post(new DownloadEvent(downloadItem.getItemId(), ItemState.Deleted.getValue()));
                                        }
                                    }
                                });
                            } else {
                               queueItem(activity,downloadItem, taskNotifier);
                            }
                        } else {
                            // Also closes any open bottom sheets, since the download will not go
                            // ahead.
                            EventBus.getInstance().post(new DownloadEvent(downloadItem.getItemId(), ItemState.Deleted.getValue()));
                            EventBus.getInstance().post(new HideBottomSheetsEvent());
                        }
                    }
                });
    }

    /**
     * Runs the server activation task for one id and reduces its result to a boolean: true only
     * when the task reports Successful. Callers branch on that boolean.
     */
    void  activateItem(final BaseActivity activity, final DownloadItem downloadItem,final IBooleanTaskNotifier taskNotifier) {
        new ActivateItem(activity, downloadItem.getItemId(), new ISimpleCallback() {
            @Override
            public void onEvent(TaskCallback taskCallback, String key, String value) {
                if (taskCallback == TaskCallback.Successful) {
                    taskNotifier.onCallback(TaskCallbackState.Successful, true);
                } else {
                    taskNotifier.onCallback(TaskCallbackState.Successful, false);
                }
            }
        }).execute();
    }

    /**
     * Same as activateItem but sends the whole id list in one ActivateItem request, so the batch
     * gets a single true or false.
     */
    void activateItems(final BaseActivity activity, final List<String> itemIdList, final IBooleanTaskNotifier taskNotifier) {
        new ActivateItem(activity, itemIdList, new ISimpleCallback() {
            @Override
            public void onEvent(TaskCallback taskCallback, String key, String value) {
                if (taskCallback == TaskCallback.Successful) {
                    taskNotifier.onCallback(TaskCallbackState.Successful, true);
                } else {
                    taskNotifier.onCallback(TaskCallbackState.Successful, false);
                }
            }
        }).execute();
    }

    /**
     * Returns the first list item whose id equals itemId, or null; the ids must be non-null
     * because equals is called on them.
     */
    private DownloadItem getDownloadItem(List<DownloadItem> downloadItemList, String itemId) {
        for(DownloadItem downloadItem : downloadItemList){
            if(downloadItem.getItemId().equals(itemId)){
                return downloadItem;
            }
        }
        return null;
    }

    /**
     * Rebuilds the downloaded-id snapshot in place from the store's current Downloaded items. It
     * is synchronized with the counters and event handlers that read or trim the list.
     */
    public synchronized void updateLastTimeDownloadedList(Context context) {
        if (lastTimeDownloadedItemList == null) {
            lastTimeDownloadedItemList = new ArrayList<>();
        } else {
            lastTimeDownloadedItemList.clear();
        }
        List<DownloadItem> downloadItems = PersistentManager.getInstance(context).getDownloadItems(ItemState.Downloaded);
        for (int i = 0; i < downloadItems.size(); i ++) {
            DownloadItem downloadItem = downloadItems.get(i);
            lastTimeDownloadedItemList.add(downloadItem.getItemId());
        }
    }

    /**
     * Returns free space on the download path minus space reserved by pending items, converted to
     * gigabytes with at most two decimals, truncated. For example 1.239 becomes "1.23". Without an
     * activity it formats 0, and if reserved space exceeds free space the result is negative.
     */
    public String getAvailableDownloadSpace(BaseActivity activity) {
        long availableDownloadSpace = 0;
        if(activity != null) {
            long availableDeviceByteDiskSpace = DownloadFunctionality.getAvailableDiskSpace(VisualOnCommonFunctionality.getHlsContentPath(activity));
            PersistentManager mPersitentManager = PersistentManager.getInstance(activity);
            long reservedDownloadItemSpace = DownloadFunctionality.getReservedDiskSpace(activity, mPersitentManager.getSpaceReservedDownloadItemList());
            availableDownloadSpace = availableDeviceByteDiskSpace - reservedDownloadItemSpace;
        }
        DecimalFormat precision = new DecimalFormat(".##");
        precision.setRoundingMode(RoundingMode.DOWN);
        String downloadSpace = precision.format(Functionality.convertByteToGB(availableDownloadSpace));
        return downloadSpace;
    }

    /**
     * Prefers the item that is downloading now. Failing that, the backward loop keeps overwriting
     * its pick, so it ends on the Queued item with the lowest index in the stored order, or
     * returns null.
     */
    public DownloadItem getDownloadingOrFirstQueuedItem(Context context) {
        DownloadItem downloadItem = PersistentManager.getInstance(context).getDownloadingItem();
        if (downloadItem == null) {
            List<DownloadItem> downloadItems = PersistentManager.getInstance(context).getAllDownloadItems();
            if (downloadItems != null) {
                for (int i = downloadItems.size() - 1; i >= 0; i --) {
                    DownloadItem firstQueuedItem = downloadItems.get(i);
                    if (firstQueuedItem.getState() == ItemState.Queued.getValue()) {
                        downloadItem = firstQueuedItem;
                    }
                }
            }
        }
        return downloadItem;
    }

    /**
     * Current downloaded count minus the snapshot size. With no snapshot yet the full count is
     * returned; with 8 downloaded and 5 in the snapshot it returns 3.
     */
    public synchronized int getDownloadedItemNumberSinceLastTime(Context context) {
        int totalNumberSinceToday = 0;
        List<DownloadItem> allDownloadedItems = PersistentManager.getInstance(context).getDownloadItems(ItemState.Downloaded);
        if (allDownloadedItems != null) {
            totalNumberSinceToday = allDownloadedItems.size();
        }
        int totalSinceLastTime = totalNumberSinceToday;
        if (lastTimeDownloadedItemList != null) {
            totalSinceLastTime = totalNumberSinceToday - lastTimeDownloadedItemList.size();
        }
        return  totalSinceLastTime;
    }

    /**
     * Counts non-expired items, subtracts those that are Deleting or Deleted (never going below
     * zero while counting), then subtracts the snapshot size.
     */
    public synchronized int getAllDownloadItemsNumberSinceLastTime(Context context) {
        int totalNumberSinceToday = 0;
        List<DownloadItem> allDownloadItems = PersistentManager.getInstance(context).getNonExpiredDownloadItems(null);
        if (allDownloadItems != null) {
            totalNumberSinceToday = allDownloadItems.size();
            for (int i = 0; i < allDownloadItems.size(); i ++) {
                DownloadItem downloadItem = allDownloadItems.get(i);
                boolean isDeletedItem = downloadItem.getState() == ItemState.Deleting.getValue() ||
                                        downloadItem.getState() == ItemState.Deleted.getValue();
                if (isDeletedItem && totalNumberSinceToday > 0) {
                    totalNumberSinceToday -= 1;
                }
            }
        }

        int totalSinceLastTime = totalNumberSinceToday;
        if (lastTimeDownloadedItemList != null) {
            totalSinceLastTime = totalNumberSinceToday - lastTimeDownloadedItemList.size();
        }
        return totalSinceLastTime;
    }

    /**
     * Total number of items in the Downloaded state, or 0 when the store returns null.
     */
    public int getDownloadedItemNumber(Context context) {
        int totalNumberSinceToday = 0;
        List<DownloadItem> allDownloadedItems = PersistentManager.getInstance(context).getDownloadItems(ItemState.Downloaded);
        if (allDownloadedItems != null) {
            totalNumberSinceToday = allDownloadedItems.size();
        }
        return totalNumberSinceToday;
    }

    /**
     * All non-expired items in any state, including ones being deleted.
     */
    public int getAllDownloadItemsNumber(Context context) {
        int totalNumberSinceToday = 0;
        List<DownloadItem> allDownloadItems = PersistentManager.getInstance(context).getNonExpiredDownloadItems(null);
        if (allDownloadItems != null) {
            totalNumberSinceToday = allDownloadItems.size();
        }
        return totalNumberSinceToday;
    }

    /**
     * Stores the pause flag and posts ReverseDownloadPauseStatus with the new value so subscribers
     * can act on it.
     */
    public void setDownloadPauseStatus(boolean status) {
        downloadPaused = status;
        EventBus.getInstance().post(new ReverseDownloadPauseStatus(downloadPaused));
    }

    public boolean isDownloadPausedByUser(){
        return downloadPaused;
    }

    /**
     * True when the downloaded count reaches the non-expired total. This includes the case where
     * both are 0, so an empty store counts as all downloaded.
     */
    public boolean allItemsDownloaded(Context context) {
        return getDownloadedItemNumber(context) >= getAllDownloadItemsNumber(context);
    }

    /**
     * Dropping deleted ids from the snapshot keeps later "since last time" subtractions from
     * counting items that no longer exist.
     */
    @Subscribe
    public synchronized void onDownloadEventReceived(final DownloadEvent downloadEvent) {
        if (downloadEvent != null && downloadEvent.getItemState() == ItemState.Deleted.getValue()) {
            if (lastTimeDownloadedItemList != null && lastTimeDownloadedItemList.contains(downloadEvent.getItemId())) {
                lastTimeDownloadedItemList.remove(downloadEvent.getItemId());
            }
        }
    }

    /**
     * Bulk version of the handler above: every deleted id in the event is removed from the
     * snapshot, and ids not in it are ignored.
     */
    @Subscribe
    public synchronized void onDownloadBulkEventReceived(final DownloadBulkEvent downloadBulkEvent) {
        if (downloadBulkEvent != null && downloadBulkEvent.getItemState() == ItemState.Deleted.getValue()) {
            if (lastTimeDownloadedItemList != null) {
                for (String itemId : downloadBulkEvent.getItemIds()) {
                    if (lastTimeDownloadedItemList.contains(itemId)) {
                        lastTimeDownloadedItemList.remove(itemId);
                    }
                }
            }
        }
    }

    /**
     * Answers the downloader's question of whether to continue: false when StateManager reports
     * the account inactive or disabled, otherwise true.
     */
    @Override
    public boolean canKeepDownloading() {
        boolean status = true;
        if (StateManager.getInstance().isAccountInactive()) {
            status = false;
        } else if (StateManager.getInstance().isAccountDisabled()) {
            status = false;
        }
        return status;
    }

    /**
     * Connectivity callback. Re-running initDownloadService reapplies user and network settings
     * once the connection the current mode needs has returned: Wi-Fi when Wi-Fi is required, any
     * network otherwise. Other events are ignored.
     */
    @Override
    public void onEvent(TaskCallback taskCallback, String key, String value) {
        // Events from ConnectivityChangeMonitor
        if((PersistentManager.getInstance(applicationContext).isWifiRequired && taskCallback == TaskCallback.WifiIsBack) || (!PersistentManager.getInstance(applicationContext).isWifiRequired && taskCallback == TaskCallback.NetConnectionBack))
        {
            initDownloadService(applicationContext);
        }
    }

    /**
     * Turns download lifecycle events into analytics entries with the item id and name. Event
     * types other than the six mapped here are not recorded.
     */
    @Subscribe
    public void onInternalDownloadEvent(@NonNull final InternalDownloadEvent response) {

        AnalyticsEvent analyticsEvent = null;

        if (response.getEventType() == DownloadEventType.Paused) {
            analyticsEvent = AnalyticsEvent.DownloadPaused;
        } else if (response.getEventType() == DownloadEventType.Resumed) {
            analyticsEvent = AnalyticsEvent.DownloadResumed;
        } else if (response.getEventType() == DownloadEventType.Started) {
            analyticsEvent = AnalyticsEvent.DownloadStarted;
        } else if (response.getEventType() == DownloadEventType.Completed) {
            analyticsEvent = AnalyticsEvent.DownloadCompleted;
        } else if (response.getEventType() == DownloadEventType.Canceled) {
            analyticsEvent = AnalyticsEvent.DownloadCanceled;
        } else if (response.getEventType() == DownloadEventType.Deleted) {
            analyticsEvent = AnalyticsEvent.DownloadDeleted ;
        }

        if(analyticsEvent != null)
        {
            DeviceAnalytics.add(analyticsEvent, new HashMap<AnalyticsDataKey, String>() {{
                put(AnalyticsDataKey.VodTitleId, response.getItemId());
                put(AnalyticsDataKey.ItemName, response.getItemName());
            }});
        }
    }
}
