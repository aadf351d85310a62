/*
 * Keeps one process-wide, in-memory list of download items that is backed by a single JSON array
 * stored under the "DOWNLOADS" key in the default shared preferences. When the list field is null,
 * the next reader loads it through fetchDataFromStorage. Other methods add, remove, re-state or
 * delete items, and save rewrites the whole array after changes. Query methods filter the cached
 * list by item state and by expiry compared with server time, locking on the list object itself.
 * Event bus subscribers copy download progress into items and drop the cache when the activation
 * code changes, and resetItemsWithExpiredKey re-queues old items and reschedules itself on a
 * Timer.
 */
package au.com.velriria.library.video.download.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import au.com.velriria.library.utility.app.BaseActivity;
import au.com.velriria.library.utility.common.ObjectTool;
import au.com.velriria.library.utility.events.ActivationCodeChangedEvent;
import au.com.velriria.library.utility.events.DownloadEvent;
import au.com.velriria.library.utility.events.EventBus;
import au.com.velriria.library.video.R;
import au.com.velriria.library.video.download.task.DownloadNewItemTask;
import au.com.velriria.library.video.entity.DownloadItem;
import au.com.velriria.library.video.service.DownloadService;
import au.com.velriria.library.video.util.DownloadUtils;
import au.com.velriria.library.video.util.VisualOnCommonFunctionality;
import au.com.velriria.library.video.util.type.ItemState;

import com.squareup.otto.Subscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersistentManager {
    /**
     * Tag used for the error logs written when stored JSON fails to parse, an item fails to
     * serialise or file deletion fails.
     */
    private String TAG = PersistentManager.class.getSimpleName();

    /**
     * Created by the first getInstance call; the Context given then is kept and used for every
     * later preference and file access.
     */
    private static PersistentManager instance;

    private Context context;
    private String user;

    /**
     * Null means "not loaded yet": readers check for null and call fetchDataFromStorage, which
     * installs a synchronized list. Every synchronized block locks on this list object, so nulling
     * or replacing the field changes which object later callers lock on.
     */
    private List<DownloadItem> mDownloadedItems = null;

    // This will be retrieved from Resources
    private long maxDownloadKeyExpiryInMilliSeconds = 0;

    public boolean isWifiRequired = true;

    private PersistentManager(Context context) {
        EventBus.getInstance().registerOnNewThread(this);
        this.context = context;
        // Load data for the current user
        getAllDownloadItems();
    }

    /**
     * Undoes the event bus registration made in the constructor when this object is collected.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();

        EventBus.getInstance().unregisterOnNewThread(this);
    }

    /**
     * Later calls return the same instance and their context argument is not used.
     */
    public static PersistentManager getInstance(Context context) {
        if (instance == null) {
            instance = new PersistentManager(context);
        }
        return instance;
    }

    /**
     * The list is dropped when no user is set yet or the new id differs ignoring case, so "ABC"
     * followed by "abc" keeps the cache. Clearing before nulling also empties the list object that
     * earlier callers of getAllDownloadItems still hold, and the next read reloads it from
     * preferences.
     */
    public void setCurrentUser(String user) {
        if (ObjectTool.isNullOrEmpty(this.user) || !(this.user.equalsIgnoreCase(user))) {
            this.user = user;
            if (mDownloadedItems != null) {
                synchronized (mDownloadedItems) {
                    mDownloadedItems.clear();
                }
            }
            mDownloadedItems = null;
        }
    }

    public String getCurrentUser() {
        return user;
    }

    /**
     * Get the list of downloaded items from underlying storage, sorted by queue order.
     */
    public List<DownloadItem> getAllDownloadItems() {
        List<DownloadItem> items;
        // The field is read into a local so the sort and the return use the same object even if
        // another thread nulls the field meanwhile; fetchDataFromStorage always assigns a new
        // list, so the loop normally runs once.
        while ((items = mDownloadedItems) == null)
            this.fetchDataFromStorage();
        // Sorts the cached list in place and returns that list itself rather than a copy, so
        // callers see and change the live cache.
        synchronized (items) {
            Collections.sort(items,
                    new Comparator<DownloadItem>() {
                        @Override
                        public int compare(DownloadItem item1,
                                           DownloadItem item2) {
                            // Ascending queue order as an int difference; for example orders 3 and
                            // 5 give -2, so the item with order 3 comes first.
                            return (int) (item1.getQueueOrder() - item2.getQueueOrder());
                        }

                    });
        }
        return items;
    }

    /**
     * start downloading new item
     */
    public void startDownloadNewItemTask(BaseActivity requestor, DownloadItem item){
        new DownloadNewItemTask(requestor, item).execute();
    }

    /**
     * Assigns a fresh empty list before reading, so a missing key, an empty string or malformed
     * JSON still leaves the field non-null, which ends the loop in getAllDownloadItems.
     */
    private void fetchDataFromStorage() {
        mDownloadedItems = Collections.synchronizedList(new ArrayList<DownloadItem>());
        String jsonString =  PreferenceManager.getDefaultSharedPreferences(context)
                .getString("DOWNLOADS", "");
        if (!jsonString.isEmpty()) {
            synchronized (mDownloadedItems) {
                try {
                    // Each array element becomes one DownloadItem. The opt getters return 0, "" or
                    // false for absent keys, so records lacking a field still load. An element
                    // that is not an object makes getJSONObject throw, and the items added before
                    // it stay in the list.
                    JSONArray array = new JSONArray(jsonString);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject = array.getJSONObject(i);
                        DownloadItem downloadItem = new DownloadItem();
                        downloadItem.setQueueOrder(jsonObject.optLong("queueOrder"));
                        downloadItem.setItemId(jsonObject.optString("itemId"));
                        downloadItem.setDuration(jsonObject.optInt("duration"));
                        downloadItem.setSize(jsonObject.optLong("size"));
                        downloadItem.setVideoIndex(jsonObject.optInt("videoIndex"));
                        downloadItem.setAudioIndex(jsonObject.optInt("audioIndex"));
                        downloadItem.setSubTitleIndex(jsonObject.optInt("subTitleIndex"));

                        downloadItem.setState(jsonObject.optInt("state"));

                        downloadItem.setProgress(jsonObject.optInt("progress"));
                        downloadItem.setItemType(jsonObject.optString("itemType"));
                        downloadItem.setExpiresAt(jsonObject.optLong("expiresAt"));

                        downloadItem.setDownloadedAt(jsonObject.optLong("downloadedAt"));
                        downloadItem.setItemName(jsonObject.optString("itemName"));
                        downloadItem.setUrl(jsonObject.optString("url"));
                        downloadItem.setLocalUrl(jsonObject.optString("localURL"));

                        downloadItem.setRating(jsonObject.optInt("rating"));
                        downloadItem.setItemSubType(jsonObject.optString("itemSubType"));
                        downloadItem.setBaseId(jsonObject.optString("baseId"));
                        downloadItem.setBaseItemId(jsonObject.optString("baseItemId"));

                        downloadItem.setRootParentId(jsonObject.optString("rootParentId"));
                        downloadItem.setParentId(jsonObject.optString("parentId"));
                        downloadItem.setPackageId(jsonObject.optString("packageId"));
                        downloadItem.setImageUrl(jsonObject.optString("imageURL"));
                        downloadItem.setFlags(jsonObject.optInt("flags"));
                        downloadItem.setBackgroundColor(jsonObject.optInt("backgroundColor"));
                        downloadItem.setActiveDuration(jsonObject.optInt("activeDuration"));
                        downloadItem.setDownloadDuration(jsonObject.optInt("downloadDuration"));

                        // Series name, season, episode name and episode number are set together in
                        // one call, with "" for any missing key.
                        downloadItem.setAsEpisode(jsonObject.optString("seriesName"),
                                jsonObject.optString("seasonNumber"),
                                jsonObject.optString("episodeName"),
                                jsonObject.optString("episodeNumber"));

                        downloadItem.setVcasURL(jsonObject.optString("vcasURL"));
                        downloadItem.setUser(jsonObject.optString("user"));

                        // Only a stored true marks the item as completed before; save writes this
                        // key only when the flag is set, so an absent key means false.
                        if (jsonObject.optBoolean("hasDownloadBeenCompletedBefore"))
                            downloadItem.setDownloadCompleted();
                        downloadItem.setUpdatedAt(jsonObject.optLong("updatedAt"));

                        mDownloadedItems.add(downloadItem);
                    }
                } catch (JSONException e) {
                    // Logs the whole stored string; the list keeps whatever items were parsed
                    // before the failure.
                    Log.e(TAG, "Could not parse malformed JSON: \"" + jsonString + "\"");
                }
            }
        }
    }

    /**
     * Persists the DownloadItem object.
     *
     * @param downloadItem - DownloadItem to be persisted
     */
    public void addDownloadedItem(DownloadItem downloadItem) {
        // Loads the list if needed, numbers and appends the item under the list lock, persists
        // everything, then posts a Queued event that also reaches onDownloadEventReceived in this
        // class.
        if (mDownloadedItems == null)
            this.fetchDataFromStorage();
        synchronized (mDownloadedItems) {
            // The new number is one past the last element's queue order. For example, if the last
            // order is 7, the new item gets 8; an empty list gives 0. This is the highest number
            // only while the list is in queue order.
            downloadItem.setQueueOrder((getNewQueueNumber()));
            mDownloadedItems.add(downloadItem);
        }
        save();
        EventBus.getInstance().post(new DownloadEvent(downloadItem.getItemId(), ItemState.Queued.getValue()));
    }

    @Subscribe
    public void onDownloadEventReceived(DownloadEvent event){
        // Each getDownloadItemById call is a case-insensitive lookup that re-sorts the list.
        // Progress is narrowed to int, and the new state and progress stay in memory until some
        // later save call writes them.
        if(event.getItemId()!=null && getDownloadItemById(event.getItemId())!=null){
            getDownloadItemById(event.getItemId()).setProgress((int)event.getProgress());
            getDownloadItemById(event.getItemId()).setState(event.getItemState());
        }
    }

    /**
     * The emptiness check runs before the lock is taken, and only the read of the last element is
     * inside it.
     */
    private long getNewQueueNumber(){
        long queueNumber = 0;
        if (mDownloadedItems!=null && mDownloadedItems.size() > 0) {
            synchronized (mDownloadedItems) {
                queueNumber = mDownloadedItems.get(mDownloadedItems.size()-1).getQueueOrder() + 1;
            }
        }
        return queueNumber;
    }

    /**
     * Save locally downloaded items into the storage.
     */
    public void save() {
        // Builds a new array from every cached item and overwrites the "DOWNLOADS" key. When the
        // list is null, an empty string is written, which fetchDataFromStorage reads as no items;
        // the delete-everything methods rely on this.
        JSONArray newArr = new JSONArray();
        String jsonString = "";
        if (mDownloadedItems != null) {
            synchronized (mDownloadedItems) {
                for (DownloadItem item : mDownloadedItems) {
                    JSONObject json = new JSONObject();
                    // A JSONException on one item is logged and only that item is left out of the
                    // array, so it is missing from storage on the next load.
                    try {
                        json.put("queueOrder", item.getQueueOrder());
                        json.put("itemId", item.getItemId());
                        json.put("duration", item.getDuration());
                        json.put("size", item.getSize());
                        json.put("videoIndex", item.getVideoIndex());
                        json.put("audioIndex", item.getAudioIndex());
                        json.put("subTitleIndex", item.getSubTitleIndex());
                        json.put("state", item.getState());
                        json.put("progress", item.getProgress());
                        json.put("itemType", item.getItemType());
                        json.put("expiresAt", item.getExpiresAt());
                        // Key names must match those read in fetchDataFromStorage, including the
                        // upper-case "URL" in "localURL" and "imageURL".
                        json.put("localURL", item.getLocalUrl());
                        json.put("rating", item.getRating());
                        json.put("itemSubType", item.getItemSubType());
                        json.put("baseId", item.getBaseId());
                        json.put("baseItemId", item.getBaseItemId());
                        json.put("rootParentId", item.getRootParentId());
                        json.put("parentId", item.getParentId());
                        json.put("packageId", item.getPackageId());
                        json.put("imageURL", item.getImageUrl());
                        json.put("flags", item.getFlags());
                        json.put("backgroundColor", item.getBackgroundColor());
                        json.put("activeDuration", item.getActiveDuration());
                        json.put("downloadDuration", item.getDownloadDuration());
                        json.put("downloadedAt", item.getDownloadedAt());
                        json.put("seasonNumber", item.getSeasonNumber());
                        json.put("episodeNumber", item.getEpisodeNumber());

                        // Written only when true; the loader treats a missing key as false.
                        if (item.hasDownloadBeenCompletedBefore())
                            json.put("hasDownloadBeenCompletedBefore", true);

                        json.put("vcasURL", item.getVcasURL());
                        json.put("user", item.getUser());
                        // Name, url and series name are stored only when non-empty; on load, a
                        // missing key becomes "".
                        if (!(ObjectTool.isNullOrEmpty(item.getItemName())))
                            json.put("itemName", item.getItemName());
                        if (!(ObjectTool.isNullOrEmpty(item.getUrl())))
                            json.put("url", item.getUrl());
                        if (!(ObjectTool.isNullOrEmpty(item.getSeriesName())))
                            json.put("seriesName", item.getSeriesName());
                        // The episode name is stored only when the series name is non-empty, so an
                        // item without a series name loads with an empty episode name.
                        if (!(ObjectTool.isNullOrEmpty(item.getSeriesName())))
                            json.put("episodeName", item.getEpisodeName());
                        json.put("updatedAt", item.getUpdatedAt());
                        newArr.put(json);
                    } catch (JSONException e) {
                        Log.e(TAG, e.toString());
                    }
                }
                jsonString = newArr.toString();
            }
        }

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString("DOWNLOADS", jsonString);
        // commit writes synchronously, so the stored array is current when save returns.
        editor.commit();
    }

    /**
     * Delete all download items and their files
     */
    public void deleteEverything() {

        // Load list of downloaded items
        if (mDownloadedItems == null)
            this.fetchDataFromStorage();

        // Request deletion of all items and clear the local list
        if (mDownloadedItems != null && !mDownloadedItems.isEmpty()) {
            // Item ids are collected before the list is cleared, so the request carries every id.
            // The true flag is used here and false in deleteDownloadItem.
            List<String> itemIds = new ArrayList<>();
            for (DownloadItem downloadItem : mDownloadedItems) {
                itemIds.add(downloadItem.getItemId());
            }

            // Posted before the local list is cleared; the subscriber of this request does not run
            // in this class.
            EventBus.getInstance().post(new DownloadService.DeleteDownloadRequest(itemIds, true));
            synchronized (mDownloadedItems) {
                if (mDownloadedItems != null)
                    mDownloadedItems.clear();
            }
            // With the field null, the save below writes an empty string, and the next reader
            // loads an empty list.
            mDownloadedItems = null;
        }

        // Delete all files
        deleteAllFiles();
        // Runs even when the list was already empty, in which case the list stays non-null and an
        // empty JSON array is written.
        save();
    }

    /**
     * Clear the local list and delete all files without requesting deletion of the items
     */
    public void deleteEverythingLocally() {

        // Load list of downloaded items
        if (mDownloadedItems == null)
            this.fetchDataFromStorage();
        // Clean up list
        if (mDownloadedItems != null && !mDownloadedItems.isEmpty()) {
            // Same clearing as deleteEverything but with no delete request posted, so the items
            // are removed only from this device's list and files.
            synchronized (mDownloadedItems) {
                if (mDownloadedItems != null)
                    mDownloadedItems.clear();
            }
            mDownloadedItems = null;
        }

        // Delete all files
        deleteAllFiles();
        // Persists the cleared state after the content folder has been removed.
        save();
    }

    /**
     * Removes the whole HLS content root in one call; any exception is logged and swallowed, so
     * the callers still go on to save.
     */
    private void deleteAllFiles() {
        File contentRoot = new File(VisualOnCommonFunctionality.getHlsContentPath(this.context));
        try {
            HlsContentManager.deleteFolderOnDevice(this.context, null, contentRoot);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * When several non-expired items are Downloading, every one after the first is set to Queued,
     * and the first is returned unless a later one has no error flag. For example, Downloading [A
     * error, B, C] sets B and C to Queued and returns B, which now carries the Queued state. With
     * none downloading, the first Queued item without an error flag is returned, or null if there
     * is none.
     */
    public DownloadItem getNextItemToBeDownloading() {
        DownloadItem returnValue = null;

        // Both filtered lists follow queue order because getNonExpiredDownloadItems walks the
        // cached list after getAllDownloadItems has sorted it.
        List<DownloadItem> downloadingItems = getNonExpiredDownloadItems(ItemState.Downloading);
        if (downloadingItems.size() > 0) {
            //we only want to download 1 item at a time. so just change the state of the
            //others to queued
            for (int x = 1; x < downloadingItems.size(); x++)
                downloadingItems.get(x).setState(ItemState.Queued.getValue());

            //take the first item, unless one of the remaining items doesn't have the error flag set
            returnValue = downloadingItems.remove(0);

            for (DownloadItem item : downloadingItems)
            {
                if (!item.isErrorFlagSet())
                {
                    returnValue = item;
                    break;
                }
            }
            // Persists the Queued states set above; the queued branch changes nothing, so it does
            // not save.
            save();
        }
        else {
            List<DownloadItem> queuedItems = getNonExpiredDownloadItems(ItemState.Queued);
            if (queuedItems.size() > 0) {
                for (DownloadItem di : queuedItems) {
                    if (!di.isErrorFlagSet()) {
                        returnValue = di;
                        break;
                    } else {
                        Log.d("yrs", "The item set errorFlag, ignore this item. ID = " + di.getItemId());
                    }
                }
            }
        }

        return returnValue;
    }

    /**
     * Flag the downloaded item with the given item ID as 'deleted'
     */
    public void flagDownloadedItemAsDeleted(String itemId) {

        // Load list of downloaded items
        if (mDownloadedItems == null)
            this.fetchDataFromStorage();

        // The item stays in the list with the Deleted state, which getDeletedDownloadItemList and
        // the state filters pick up. Only the first case-insensitive id match is changed, and save
        // runs even when nothing matched.
        if (mDownloadedItems == null)
            return;

        if (mDownloadedItems != null) {
            synchronized (mDownloadedItems) {
                for(int index = 0; index < mDownloadedItems.size();
                    index++) {
                    DownloadItem item = mDownloadedItems.get(index);
                    if (item.getItemId().equalsIgnoreCase(itemId)) {
                        item.setState(ItemState.Deleted.getValue());
                        break;
                    }
                }
            }
        }

        save();
    }

    /**
     * Request deletion of the downloaded items with the given IDs
     * @param listItems: List of item IDs
     */
    public void deleteDownloadItem(List<String> listItems) {
        // Only posts the request with the false flag; this method changes no item and writes
        // nothing itself.
        EventBus.getInstance().post(new DownloadService.DeleteDownloadRequest(listItems, false));
    }

    /**
     * Deletes the item's content on the device first, then removes the first list entry with an
     * equal id. TextUtils.equals compares case-sensitively and accepts nulls. The list is saved
     * only if an entry was removed.
     */
    public void completelyGetRidOfDownloadedItem(DownloadItem itemToBeDeleted) {
        // Load list of downloaded items
        if (mDownloadedItems == null)
            this.fetchDataFromStorage();

        //delete the content from the device
         HlsContentManager.getInstance().deleteContent(this.context, itemToBeDeleted);

        //now delete locally
        synchronized(mDownloadedItems) {
            for (DownloadItem item : mDownloadedItems) {
                if (TextUtils.equals(item.getItemId(), itemToBeDeleted.getItemId())) {
                    // The loop breaks right after the removal because continuing a for-each over a
                    // list changed inside it would throw ConcurrentModificationException.
                    mDownloadedItems.remove(item);
                    save();
                    break;
                }
            }
        }
    }

    public void completelyGetRidOfDownloadedItems(List<DownloadItem> list) {
        // Load list of downloaded items
        if (mDownloadedItems == null)
            this.fetchDataFromStorage();
        // Content deletion runs for every non-null entry even when no stored item matches, while
        // save runs once at the end and only if at least one list entry was removed.
        boolean itemRemoved = false;
        for (DownloadItem itemToBeDeleted : list) {
            // an id with no stored item comes as null: nothing to delete
            if (itemToBeDeleted == null)
                continue;
            //delete the content from the device
            HlsContentManager.getInstance().deleteContent(this.context, itemToBeDeleted);
            //now delete locally
            synchronized (mDownloadedItems) {
                for (DownloadItem item : mDownloadedItems) {
                    if (TextUtils.equals(item.getItemId(), itemToBeDeleted.getItemId())) {
                        // Only the first matching entry is removed per input item, and the loop
                        // stops before the changed list is iterated again.
                        mDownloadedItems.remove(item);
                        itemRemoved = true;
                        break;
                    }
                }
            }
        }
        if (itemRemoved)
            save();
    }

    /**
     * Non-expired items that reserve space on the device: those queued or downloading.
     */
    public List<DownloadItem> getSpaceReservedDownloadItemList() {
        // Takes non-expired items in every state and keeps only those Queued or Downloading.
        List<DownloadItem> downloadItems = getNonExpiredDownloadItems(null);
        List<DownloadItem> results = new ArrayList<>();
        if (downloadItems != null) {
            for (DownloadItem downloadItem : downloadItems) {
                if (downloadItem.getState() == ItemState.Queued.getValue() ||
                        downloadItem.getState() == ItemState.Downloading.getValue()) {
                    results.add(downloadItem);
                }
            }
        }
        return results;
    }

    /**
     * Items that never expire, have not expired yet or are still downloading, excluding deleted ones.
     */
    public List<DownloadItem> getNonObsoleteDownloadItemList() {

        // Keeps items that never expire (expiresAt 0), expire in the future, or have expired but
        // are still Downloading, then drops Deleted ones. For example, with now at 1000 and
        // expiresAt 900, a Downloading item is kept and a Downloaded one is not. expiresAt exactly
        // equal to now meets none of the three tests and is left out.
        List<DownloadItem> source = getAllDownloadItems();
        List<DownloadItem> results = new ArrayList<>();
        long timeNow = DownloadUtils.currentTimeAccordingToServer();
        if (mDownloadedItems != null) {
            // The source is the cached list itself, so locking the field guards the same object
            // the loop walks.
            synchronized (mDownloadedItems) {
                if (source != null) {
                    for (DownloadItem downloadItem : source) {
                        if (downloadItem.getExpiresAt() == 0 ||
                                downloadItem.getExpiresAt() > timeNow ||
                                (downloadItem.getExpiresAt() < timeNow &&
                                        downloadItem.getState() == ItemState.Downloading.getValue()))
                        {
                            if (downloadItem.getState() != ItemState.Deleted.getValue()) {
                                results.add(downloadItem);
                            }
                        }
                    }
                }
            }
        }
        return results;
    }

    /**
     * Items that are not downloading and whose expiry time has passed.
     */
    public List<DownloadItem> getObsoleteDownloadItemList() {
        // Deleted items are included here, unlike in getNonObsoleteDownloadItemList.
        List<DownloadItem> source = getAllDownloadItems();
        List<DownloadItem> results = new ArrayList<>();
        long timeNow = DownloadUtils.currentTimeAccordingToServer();
        if (mDownloadedItems == null)
            this.fetchDataFromStorage();
        if (source != null && mDownloadedItems != null) {
            synchronized (mDownloadedItems) {
                for (DownloadItem downloadItem : source) {
                    if (downloadItem.getState() != ItemState.Downloading.getValue()) {
                        // Strictly between 0 and now, so an item expiring exactly now is in
                        // neither this list nor the non-obsolete list.
                        if(downloadItem.getExpiresAt() > 0 && downloadItem.getExpiresAt() < timeNow) {
                            results.add(downloadItem);
                        }
                    }
                }
            }
        }
        return results;
    }

    /**
     * Queues all downloaded and downloading items to be downloaded again.
     */
    public void reDownloadAllDownloadedItems() {
        // Sets Downloaded and Downloading items to Queued in memory only; the change reaches
        // storage when a later save runs.
        this.getAllDownloadItems();
        if (mDownloadedItems != null) {
            synchronized (mDownloadedItems) {
                for (DownloadItem downloadItem : mDownloadedItems) {
                    if (downloadItem.getState() == ItemState.Downloaded.getValue() ||
                            downloadItem.getState() == ItemState.Downloading.getValue()) {
                        downloadItem.setState(ItemState.Queued.getValue());
                    }
                }
            }
        }
    }

    /**
     * Queues again the items whose download key is not valid any more.
     */
    Timer timerForDownloadCheck;
    /**
     * The window is read from resources once and cached in the field. Any item not Downloading
     * whose downloadedAt is older than now minus the window is set to Queued in memory. The other
     * items feed the earliest downloadedAt used for the next timer run.
     */
    public void resetItemsWithExpiredKey() {
        if (this.maxDownloadKeyExpiryInMilliSeconds == 0) {
            long expiryInDays = context.getResources().getInteger(R.integer.max_download_key_reservation_days);
            // Computed in long because expiryInDays is long; for example 30 days gives
            // 30*24*3600*1000 = 2,592,000,000 ms.
            this.maxDownloadKeyExpiryInMilliSeconds = expiryInDays*24*3600*1000;
        }

        getAllDownloadItems();

        // Firstly just determine which one has the earliest downloadedAt date and time
        long millisForNextCheck = Long.MAX_VALUE;
        // For example, with a 30-day window, an item downloaded 31 days ago by server time is
        // below the threshold and gets re-queued.
        long timeThreshold = DownloadUtils.currentTimeAccordingToServer() -
                                    this.maxDownloadKeyExpiryInMilliSeconds;
        if (mDownloadedItems != null) {
            synchronized (mDownloadedItems) {
                for (DownloadItem downloadItem : mDownloadedItems) {

                    // Don't disturb the one which is going on right now
                    if (downloadItem.getState() != ItemState.Downloading.getValue()
                            && downloadItem.getDownloadedAt() < timeThreshold) {
                        // Items that are already Queued and old are set to Queued again; the
                        // Downloading item is left alone.
                        downloadItem.setState(ItemState.Queued.getValue());
                    } else if (millisForNextCheck > downloadItem.getDownloadedAt())
                        millisForNextCheck = downloadItem.getDownloadedAt();
                }
            }
        }

        // Runs only when at least one item was kept. schedule(TimerTask, long) takes the smallest
        // downloadedAt found as its delay in milliseconds, and the task calls this method again on
        // the timer's own thread.
        if (millisForNextCheck < Long.MAX_VALUE) {

            // Locks on this instance so concurrent calls leave one pending timer. The previous
            // timer is cancelled and purged before a new one is created.
            synchronized(this) {
                if (timerForDownloadCheck != null) {
                    timerForDownloadCheck.cancel();
                    timerForDownloadCheck.purge();
                    timerForDownloadCheck = null;
                }

                timerForDownloadCheck = new Timer();
                timerForDownloadCheck.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        resetItemsWithExpiredKey();
                    }
                }, millisForNextCheck);
            }
        }
    }

    /**
     * Exact state match over all items, expired ones included; the returned list is a new list
     * holding the same item objects.
     */
    public List<DownloadItem> getDownloadItems(ItemState state) {
        List<DownloadItem> downloadedList = new ArrayList<>();
        getAllDownloadItems();
        if (mDownloadedItems != null) {
            synchronized (mDownloadedItems) {
                for (DownloadItem downloadItem : mDownloadedItems) {
                    if (downloadItem.getState() == state.getValue()) {
                        downloadedList.add(downloadItem);
                    }
                }
            }
        }
        return downloadedList;
    }

    /**
     * Filters the whole cached list, expired items included; the preceding call only makes sure
     * the list is loaded and sorted.
     */
    public List<DownloadItem> getDownloadItems(boolean downloadedOnly) {
        getNonExpiredDownloadItems(null);
        List<DownloadItem> downloadedList = new ArrayList<>();
        if (mDownloadedItems != null) {
            synchronized (mDownloadedItems) {
                for (DownloadItem downloadItem : mDownloadedItems) {
                    // true keeps only Downloaded items; false keeps every state except Deleted and
                    // Deleting.
                    if (downloadedOnly) {
                        if (downloadItem.getState() == ItemState.Downloaded.getValue()) {
                            downloadedList.add(downloadItem);
                        }
                    } else {
                        if (downloadItem.getState() != ItemState.Deleted.getValue() &&
                                downloadItem.getState() != ItemState.Deleting.getValue()) {
                            downloadedList.add(downloadItem);
                        }
                    }
                }
            }
        }
        return downloadedList;
    }

    /**
     * Get items from the stored catalogue. These items may not be downloaded
     * @param state state to filter by, or null for all states
     */
    public List<DownloadItem> getNonExpiredDownloadItems(ItemState state) {
        // Server time is read once, so every item is compared with the same instant. An expiresAt
        // of 0 means no expiry, and a null state keeps all states.
        long timeNow = DownloadUtils.currentTimeAccordingToServer();
        List<DownloadItem> downloadedList = new ArrayList<>();
        getAllDownloadItems();
        if (mDownloadedItems != null) {
            synchronized (mDownloadedItems) {
                for (DownloadItem downloadItem : mDownloadedItems) {
                    if (downloadItem.getExpiresAt() == 0 || downloadItem.getExpiresAt() > timeNow) {
                        if (state != null) {
                            if (downloadItem.getState() == state.getValue()) {
                                downloadedList.add(downloadItem);
                            }
                        } else {
                            downloadedList.add(downloadItem);
                        }
                    }
                }
            }
        }
        return downloadedList;
    }

    /**
     * Includes expired items, since getDownloadItems(ItemState) does not look at expiry.
     */
    public List<DownloadItem> getDeletedDownloadItemList() {
        return getDownloadItems(ItemState.Deleted);
    }

    /**
     * Returns the first case-insensitive id match in queue order, or null. Calling
     * getAllDownloadItems inside the lock re-sorts the list on every lookup.
     */
    public DownloadItem getDownloadItemById(String itemId) {
        if (mDownloadedItems == null)
            this.fetchDataFromStorage();

        if (mDownloadedItems != null) {
            synchronized (mDownloadedItems) {
                for (DownloadItem item : getAllDownloadItems()) {
                    // equalsIgnoreCase returns false for a null argument, so a null id finds no
                    // item.
                    if (item.getItemId().equalsIgnoreCase(itemId)) {
                        return item;
                    }
                }
            }
        }
        return null;
    }

    /**
     * @return the downloading item with the highest queue order.
     */
    public DownloadItem getDownloadingItem() {
        // Scans the sorted list from its end, so among several Downloading items the one with the
        // highest queue order is returned, or null if none.
        List<DownloadItem> listItems = getAllDownloadItems();
        if (listItems != null) {
            for (int i = listItems.size() - 1; i >= 0; i--) {
                DownloadItem item = listItems.get(i);
                if (item.getState() == ItemState.Downloading.getValue()) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * The three one-way hint flags share the preferences file that holds the downloads. Each
     * setter only ever writes true, and each getter defaults to false.
     */
    public void setUserHasLearnedPIP() {
        SharedPreferences.Editor editor
                = PreferenceManager.getDefaultSharedPreferences(this.context).edit();
        editor.putBoolean("UserHasLearnedPIP", true);
        editor.commit();
    }

    /**
     * Stays false until setUserHasLearnedPIP has been called at least once.
     */
    public boolean hasUserLearnedPIP() {
        return PreferenceManager.getDefaultSharedPreferences(this.context).getBoolean(
                "UserHasLearnedPIP", false);
    }

    /**
     * Stored under its own key, so it is independent of the PIP and start-over flags.
     */
    public void setUserHasLearnedChannelSwipe() {
        SharedPreferences.Editor editor
                = PreferenceManager.getDefaultSharedPreferences(this.context).edit();
        editor.putBoolean("UserHasLearnedChannelSwipe", true);
        editor.commit();
    }

    public boolean hasUserLearnedChannelSwipe() {
        return PreferenceManager.getDefaultSharedPreferences(this.context).getBoolean(
                "UserHasLearnedChannelSwipe", false);
    }

    /**
     * Like the other two flags, nothing here resets it to false.
     */
    public void setUserHasLearnedStartOver() {
        SharedPreferences.Editor editor
                = PreferenceManager.getDefaultSharedPreferences(this.context).edit();
        editor.putBoolean("UserHasLearnedStartOver", true);
        editor.commit();
    }

    public boolean hasUserLearnedStartOver() {
        return PreferenceManager.getDefaultSharedPreferences(this.context).getBoolean(
                "UserHasLearnedStartOver", false);
    }

    /**
     * The activation code serves as the current user id, so a new code drops the cached list
     * through setCurrentUser.
     */
    @Subscribe
    public void activationCodeChanged(ActivationCodeChangedEvent event){
        this.setCurrentUser(event.getActivationCode());
    }
}
