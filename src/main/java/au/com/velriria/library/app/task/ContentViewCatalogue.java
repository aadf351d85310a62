/*
 * Builds the list of visual entities for one catalogue screen on an AsyncTask and hands it to a
 * callback on the UI thread, together with a result status, a title and a message. requestViewData
 * chooses a source from the content view, the login state, the network state and the tab path:
 * recordings held by RecordingManager, a response with no server data, downloads from the
 * repository, or a remote Catalogue request whose reply reaches onEvent and then validateResponse.
 * Each source fills a CatalogueResponse and a list of tab hash keys, and wrapData turns them into
 * visual entities. The notification setters write the shared taskCallback, title, message and
 * visualDataEntityList fields, and onPostExecute reads those fields. Download items are grouped
 * into seasons and sorted before the page is built.
 */
package au.com.velriria.library.app.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import au.com.velriria.library.app.R;
import au.com.velriria.library.app.common.ContentViewManager;
import au.com.velriria.library.app.common.RecordingManager;
import au.com.velriria.library.app.common.SetTopBoxManager;
import au.com.velriria.library.app.common.StateManager;
import au.com.velriria.library.app.common.TimingManager;
import au.com.velriria.library.app.entity.MessageInfo;
import au.com.velriria.library.app.notification.IContentViewCatalogueCallback;
import au.com.velriria.library.app.type.ContentView;
import au.com.velriria.library.app.type.TabTitle;
import au.com.velriria.library.app.type.TaskCallback;
import au.com.velriria.library.app.wrapper.VisualObjectGenerator;
import au.com.velriria.library.app.wrapper.entity.VisualDataEntity;
import au.com.velriria.library.communication.entity.CatalogueResponse;
import au.com.velriria.library.communication.entity.MetaResponse;
import au.com.velriria.library.communication.entity.authenticate.MenuData;
import au.com.velriria.library.communication.entity.authenticate.MenuTabItem;
import au.com.velriria.library.communication.entity.catalogue.TabItem;
import au.com.velriria.library.communication.entity.catalogue.TitleItem;
import au.com.velriria.library.communication.notification.ICatalogueCallback;
import au.com.velriria.library.communication.request.core.Catalogue;
import au.com.velriria.library.communication.type.ContentSubType;
import au.com.velriria.library.communication.type.ContentType;
import au.com.velriria.library.communication.type.RequestState;
import au.com.velriria.library.communication.type.RequestView;
import au.com.velriria.library.communication.type.ResponseState;
import au.com.velriria.library.communication.type.TabItemHashKey;
import au.com.velriria.library.communication.type.TaskEvent;
import au.com.velriria.library.utility.common.DeviceManager;
import au.com.velriria.library.utility.common.ObjectTool;
import au.com.velriria.library.utility.events.EventBus;
import au.com.velriria.library.utility.events.ExitEditMode;
import au.com.velriria.library.video.download.helper.DownloadUtilsKt;
import au.com.velriria.library.video.download.repo.DownloadedItem;
import au.com.velriria.library.video.download.repo.DownloadedRepository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Implements ICatalogueCallback so that the Catalogue built in requestViewData can report its
 * result back through onEvent on this same instance.
 */
public class ContentViewCatalogue extends AsyncTask<Void, Void, TaskCallback> implements ICatalogueCallback {
    // Fields
    private final static String TAG = "ContentViewCatalogue";
    /**
     * Used for string resources and network checks. A null activity leaves title and message unset
     * and stops onPostExecute from calling the callback.
     */
    private Activity activity;
    private DownloadedRepository downloadedRepository;
    /**
     * Selects the branch taken in requestViewData and addAdditionalTabs, and the texts chosen in
     * setEmptyNotification.
     */
    private ContentView contentView;
    private IContentViewCatalogueCallback contentViewCatalogueCallback;
    /**
     * Stays null unless wrapData produces at least one entity, so the callback receives null for
     * an empty or failed page.
     */
    private List<VisualDataEntity> visualDataEntityList;
    /**
     * Result passed to the callback. It is reset to Error at the start of doInBackground and is
     * only raised to Successful by a path that completes.
     */
    private TaskCallback taskCallback;
    private String title;
    private String message;
    /**
     * When non-empty, this is both the catalogue path requested and the only hash key used to
     * build the page. For LiveTvAll it is replaced by the All tab path of the LiveTv menu.
     */
    private String tabPath;
    /**
     * When non-empty, the sort-aware Catalogue constructor is used. sortingItems also compares it,
     * ignoring case, with "A-Z" and "Most Recent" to order grouped downloads.
     */
    private String sortType;
    /**
     * Paging offset sent to Catalogue, where 0 means the first page. It is returned unchanged to
     * the callback, except for recordings tabs, which reset it to 0.
     */
    private int currentItemCount;
    // Constructor
    public ContentViewCatalogue(Activity activity, ContentView contentView, DownloadedRepository downloadedRepository, IContentViewCatalogueCallback contentViewCatalogueCallback) {
        this.activity = activity;
        this.contentViewCatalogueCallback = contentViewCatalogueCallback;
        this.contentView = contentView;
        this.downloadedRepository = downloadedRepository;
        this.tabPath = null;
        this.sortType = null;
        this.currentItemCount  = 0;
    }
    // Constructor
    public ContentViewCatalogue(Activity activity, ContentView contentView, DownloadedRepository downloadedRepository, String tabPath, String sortType, int currentItemCount, IContentViewCatalogueCallback contentViewCatalogueCallback) {
        this.activity = activity;
        this.contentViewCatalogueCallback = contentViewCatalogueCallback;
        this.contentView = contentView;
        this.downloadedRepository = downloadedRepository;
        this.tabPath = tabPath;
        this.sortType = sortType;
        this.currentItemCount  = currentItemCount;
    }

    @Override
    protected TaskCallback doInBackground(Void... params) {
        // Error is the default, so a path that sets nothing reports failure. An example is a
        // remote view with no menu data, where no Catalogue is built.
        this.taskCallback = TaskCallback.Error;
        this.visualDataEntityList = null;
        this.title = null;
        this.message = null;
        try {
            requestViewData();
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            MessageInfo messageInfo = StateManager.getInstance().getErrorMessage(activity, ResponseState.Error);
            if (activity != null) {
                taskCallback = messageInfo.getTaskCallback();
                title = activity.getString(messageInfo.getTitleResId());
                message = activity.getString(messageInfo.getMessageResId());
            }
        }
        return taskCallback;
    }

    @Override
    protected void onPostExecute(TaskCallback taskCallback) {
        // Passes the taskCallback field rather than the parameter, so the callback gets whatever
        // the last notification setter wrote. Nothing is delivered when activity is null.
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    contentViewCatalogueCallback.onEvent(ContentViewCatalogue.this.taskCallback, title, message, currentItemCount, visualDataEntityList);
                }
            });
        }
    }

    /**
     * Compares against four fixed tab names, ignoring case, and returns false for a null tabPath.
     * requestViewData later matches tabPath against string resources to pick the recordings
     * source.
     */
    private boolean isRecordingsTab() {
        return tabPath != null && (
                tabPath.equalsIgnoreCase("tab_recordings")
                || tabPath.equalsIgnoreCase("tab_scheduled_recordings")
                || tabPath.equalsIgnoreCase("tab_series_tags")
                || tabPath.equalsIgnoreCase("tab_recently_deleted"));
    }

    /**
     * Case-insensitive match on the recently deleted tab name only. setEmptyNotification uses it
     * to choose the empty texts for that tab.
     */
    private boolean isRecordingsRecentlyDeletedTab() {
        return tabPath != null && (
                tabPath.equalsIgnoreCase("tab_recently_deleted"));
    }
    private void requestViewData() {
        ContentViewManager contentViewManager = ContentViewManager.getInstance();
        // DownloadItem always, and HomeMyStuff when offline, skip the server and take the else
        // branch, which shows local downloads. All other views continue to the server or
        // recordings branches.
        if (contentView != ContentView.DownloadItem && (contentView != ContentView.HomeMyStuff || DeviceManager.getInstance().isNetworkAvailable(activity))) {
            // Recordings tabs of My Stuff are built from RecordingManager data instead of a
            // catalogue request. They still need a network connection, otherwise the result is
            // Error.
            if (userLoggedIn() && contentView == ContentView.MyStuffTabItem && isRecordingsTab()) {
                if (DeviceManager.getInstance().isNetworkAvailable(activity)) {
                    List<String> itemHasKeyList = new ArrayList<String>();
                    // Empty response that the add methods fill. If tabPath matches none of the
                    // four label resources, nothing is added and wrapData reports the empty page.
                    CatalogueResponse catalogueResponse = new CatalogueResponse(null, null, null, null, null, null, null);
                    this.currentItemCount = 0;
                    itemHasKeyList.clear();
                    if (this.tabPath.equalsIgnoreCase(activity.getString(R.string.label_tab_recordings))) {
                        addRecordings(ContentViewManager.getInstance(), itemHasKeyList, catalogueResponse);
                    } else if (this.tabPath.equalsIgnoreCase(activity.getString(R.string.label_tab_scheduled_recordings))) {
                        addScheduledRecordings(ContentViewManager.getInstance(), itemHasKeyList, catalogueResponse);
                    } else if (this.tabPath.equalsIgnoreCase(activity.getString(R.string.label_tab_series_tags))) {
                        addSeriesTags(ContentViewManager.getInstance(), itemHasKeyList, catalogueResponse);
                    } else if (this.tabPath.equalsIgnoreCase(activity.getString(R.string.label_tab_recently_deleted))) {
                        addRecentlyDeletedRecordings(ContentViewManager.getInstance(), itemHasKeyList, catalogueResponse);
                    }
                    wrapData(itemHasKeyList, catalogueResponse);
                    this.taskCallback = TaskCallback.Successful;
                } else {
                    taskCallback = TaskCallback.Error;
                }
            } else if ((contentView == ContentView.HomeMyStuff || contentView == ContentView.MyStuffTabItem) && StateManager.getInstance().isLoggedOut()) {
                ArrayList<String> itemHashKeyList = new ArrayList<>();
                CatalogueResponse catalogueResponse = new CatalogueResponse(null, null, null, null, null, null, null);
                addAdditionalTabs(itemHashKeyList, catalogueResponse);
                wrapData(itemHashKeyList, catalogueResponse);
                taskCallback = TaskCallback.Successful;
            } else {
                  // Remote path: the page size and cache flag come from the content view, and the
                  // reply arrives through onEvent.
                  Integer maxNumber = contentViewManager.getMaxNumber(activity, contentView);
                  boolean shouldUseCache = shouldUseCache();
                  shouldUseLatestCatalogueId();
                  if (contentView == ContentView.LiveTvAll) {
                      MenuData menuData = StateManager.getInstance().getMenuData(contentViewManager, ContentView.LiveTv);
                      tabPath = contentViewManager.getTabPath(menuData, TabTitle.All);
                  }
                  Catalogue catalogue = null;
                  // Constructor precedence is sortType first, then tabPath, then the menu tab list
                  // of the content view. Without menu data no request is made and the Error
                  // default stands.
                  if (!ObjectTool.isNullOrEmpty(sortType)) {
                      catalogue = new Catalogue(null, tabPath, sortType, RequestView.MobileX, maxNumber, currentItemCount, shouldUseCache, this);
                  } else if (!ObjectTool.isNullOrEmpty(tabPath)) {
                      catalogue = new Catalogue(null, tabPath, RequestView.MobileX, maxNumber, currentItemCount, shouldUseCache, this);
                  } else {
                      MenuData menuData = StateManager.getInstance().getMenuData(contentViewManager, contentView);
                      if (menuData != null) {
                          List<MenuTabItem> menuTabItemList = menuData.getMenuTabItemList();
                          catalogue = new Catalogue(null, menuTabItemList, RequestView.MobileX, maxNumber, currentItemCount, shouldUseCache, this);
                      }
                  }
                  if (catalogue != null) {
                      catalogue.execute();
                  }
            }
        } else {
            downloadCatalogueResponse(contentViewManager);
        }
    }

    private boolean userLoggedIn() {
        return StateManager.getInstance().isLoggedIn();
    }

    /**
     * The cache is off for the home, My Stuff, Recent and LiveTv views and on for all other views.
     * The value is handed to Catalogue and read by shouldUseLatestCatalogueId.
     */
    private boolean shouldUseCache() {
        return (contentView != ContentView.Home
                && contentView != ContentView.HomeTv
                && contentView != ContentView.HomeMovies
                && contentView != ContentView.HomeMyStuff
                && contentView != ContentView.MyStuffTabItem
                && contentView != ContentView.Recent
                && contentView != ContentView.LiveTv);
    }

    /**
     * True when the cache is off, or on the first page of a cached view. For example, a cached
     * view at offset 20 gives false.
     */
    private boolean shouldUseLatestCatalogueId() {
        return !shouldUseCache() || currentItemCount == 0;
    }

    /**
     * On an OK state, the catalogue id is stored and the extra tabs are added before wrapData, so
     * the extra tabs appear on the built page. Any other state goes to setErrorNotification.
     */
    private void validateResponse(CatalogueResponse catalogueResponse) {
        MetaResponse metaResponse = catalogueResponse.getMetaResponse();
        ResponseState responseState = metaResponse.getResponseState();
        if (responseState == ResponseState.OK) {
            List<String> hashKeyList = getHashKeyList();
            validateMetaResponse(metaResponse);
            addAdditionalTabs(hashKeyList, catalogueResponse);
            wrapData(hashKeyList, catalogueResponse);
            this.taskCallback = TaskCallback.Successful;
        } else {
            setErrorNotification(responseState);
        }
    }

    /**
     * Passes the server's current catalogue id to StateManager along with the flag from
     * shouldUseLatestCatalogueId.
     */
    private void validateMetaResponse(MetaResponse metaResponse) {
        String catalogueId = metaResponse.getCurrentCatalogueId();
        boolean shouldUseLatestCatalogueId = shouldUseLatestCatalogueId();
        StateManager.getInstance().setCatalogueId(activity, catalogueId, shouldUseLatestCatalogueId);
    }

    /**
     * Adds locally built tabs to a response, depending on the view. Keys are appended to the end
     * of the list, except the recordings tab, which is inserted at the front.
     */
    private void addAdditionalTabs(List<String> itemHashKeyList, CatalogueResponse catalogueResponse) {
        ContentViewManager contentViewManager = ContentViewManager.getInstance();
        if (contentView == ContentView.Home) {
            String hashKey = TabItemHashKey.ManageAccount.getValue();
            // Home drops empty or unknown tabs from the server first, then appends the manage
            // account tab as the last entry.
            removeEmptyTabs(itemHashKeyList, catalogueResponse);
            TitleItem titleItem = contentViewManager.getManageAccountTitleItem(activity);
            TabItem tabItem = ContentViewManager.getInstance().getManageAccountTab(activity, titleItem);
            catalogueResponse.addTitleItem(titleItem);
            catalogueResponse.addTabItem(hashKey, tabItem);
            itemHashKeyList.add(hashKey);
        } else if (contentView == ContentView.HomeMyStuff) {
            if (userLoggedIn()) {
                // The download tab is appended first. The recordings tab is then inserted at index
                // 0 when the set-top box reports at least one PVR, so recordings come before
                // downloads.
                addDownloadTab(contentViewManager, itemHashKeyList, catalogueResponse);
                if (SetTopBoxManager.getInstance(null).getNumberOfPVR() > 0) {
                    addRecordingsTab(contentViewManager, itemHashKeyList, catalogueResponse);
                }
            }
        } else if ((contentView == ContentView.HomeTv || contentView == ContentView.HomeMovies)) {
            List<TitleItem> titleItemList = contentViewManager.getGenreTitleItemList(contentView);
            // The genre tab is added only when ContentViewManager returns a genre list for the
            // view.
            if (titleItemList != null) {
                String hashKey = TabItemHashKey.Genera.getValue();
                TabItem tabItem = contentViewManager.getTab(activity, contentView, titleItemList);
                catalogueResponse.addTitleItemList(titleItemList);
                catalogueResponse.addTabItem(hashKey, tabItem);
                itemHashKeyList.add(hashKey);
            }
        }
    }

    /**
     * Builds a page from local downloads only, with no request. It is used for DownloadItem, for
     * offline HomeMyStuff and as the offline fallback in setErrorNotification.
     */
    private void downloadCatalogueResponse(ContentViewManager contentViewManager) {
        ArrayList<String> itemHashKeyList = new ArrayList<>();
        CatalogueResponse catalogueResponse = new CatalogueResponse(null, null, null, null, null, null, null);
        addDownloadTab(contentViewManager, itemHashKeyList, catalogueResponse);
        wrapData(itemHashKeyList, catalogueResponse);
        this.taskCallback = TaskCallback.Successful;
    }

    /**
     * The download tab is put into the response before grouping because sortingItems reads this
     * tab's id list from the map to reorder it.
     */
    private void addDownloadTab(ContentViewManager contentViewManager, List<String> itemHashKeyList, CatalogueResponse catalogueResponse) {
        Integer maxNumber = contentViewManager.getMaxNumber(activity, contentView);
        // When offline, only finished downloads are listed.
        List downloadItemList = getSortedDownloadItemList(maxNumber, !DeviceManager.getInstance().isNetworkAvailable(activity));
        String hashKey = TabItemHashKey.Download.getValue();
        TabItem tabItem = contentViewManager.getDownloadTab(activity, downloadItemList);
        catalogueResponse.addTabItem(hashKey, tabItem);
        itemHashKeyList.add(hashKey);
        catalogueResponse.addTitleItemList(groupAndSortDownloadItems(catalogueResponse.getTabItemMap(), downloadItemList, contentView));
    }

    /**
     * Collects downloads in the order ready, downloading, paused and then downloaded, sorts them
     * by update date and keeps at most maxNumber. For example, maxNumber 5 with 8 items keeps 5,
     * maxNumber 10 with 3 items keeps 3, and a null maxNumber keeps all of them.
     */
    private List getSortedDownloadItemList (Integer maxNumber, boolean isOffline) {
        ArrayList<DownloadedItem> downloadedItemArrayList= new ArrayList<>();
        if (!isOffline) {
            downloadedItemArrayList.addAll(downloadedRepository.getDownloadsForState(au.com.velriria.library.utility.type.Status.READYFORDOWNLOAD));
            downloadedItemArrayList.addAll(downloadedRepository.getDownloadsForState(au.com.velriria.library.utility.type.Status.DOWNLOADING));
            downloadedItemArrayList.addAll(downloadedRepository.getDownloadsForState(au.com.velriria.library.utility.type.Status.PAUSED));
        }
        downloadedItemArrayList.addAll(downloadedRepository.getDownloadsForState(au.com.velriria.library.utility.type.Status.DOWNLOADED));
        List<DownloadedItem> downloadedItems =  DownloadUtilsKt.sortOnUpdateDate(downloadedItemArrayList);
        int count = downloadedItems.size();
        return DownloadUtilsKt.convertToTitleItem(downloadedItems.subList(0, maxNumber != null ? Math.min((int) maxNumber, downloadedItems.size()) : count));
    }

    /**
     * HomeMyStuff shows the download items flat. Other views get seasons and sorting. A null input
     * gives an empty list.
     */
    private List<TitleItem> groupAndSortDownloadItems(Map<String, TabItem> tabItemMap, List<TitleItem> mixedItemsList, ContentView contentView) {
        List<TitleItem> rawRawDataList = new ArrayList<>();

        if (mixedItemsList != null) {
            if (contentView.equals(ContentView.getByName("HomeMyStuff"))) {
                rawRawDataList.addAll(mixedItemsList);
            } else {
                // grouping episodes into seasons, movies kept as they are
                groupingItems(mixedItemsList, rawRawDataList);

                // sorting items by episode number, then by 'A-Z' or 'most recent' date
                sortingItems(tabItemMap, rawRawDataList);
            }
        }

        return rawRawDataList;
    }

    /**
     * Movies stay top-level, and each episode is attached to a season entry keyed by its parent
     * id, or by its root parent id when the parent id is null or empty. Items that are neither
     * Movie nor Episode are dropped.
     */
    private void groupingItems(List<TitleItem> mixedItemList, List<TitleItem> rawRawDataList) {
        for (TitleItem item : mixedItemList) {
            if (item.getContentSubType() == ContentSubType.Movie) {
                rawRawDataList.add(item);
            } else if (item.getContentSubType() == ContentSubType.Episode) {
                // The search runs over the entries added so far, movies included, and matches an
                // entry id against the episode's parent key.
                TitleItem titleItem = findBelongedSeason(rawRawDataList, item);
                if (titleItem != null) {
                    titleItem.getChildren().add(item);
                } else {
                    // The new season's id is the same key findBelongedSeason matches on, so later
                    // episodes with that key join this entry. For example, three episodes with
                    // parent id p1 become one season p1 with three children.
                    titleItem = new TitleItem((item.getParentId() != null && !item.getParentId().isEmpty() ? item.getParentId() : item.getRootParentId()),
                            item.getBaseId(),
                            item.getBaseItemId(),
                            item.getRootParentId(),
                            null,
                            String.format(activity.getString(R.string.label_season), item.getSeasonNumber()),
                            ContentType.Download, ContentSubType.Season, 0, 0, 0, 0, item.isPending());
                    // The season copies its season number, update time and series name from its
                    // first episode. sortingItems later reads these values.
                    titleItem.setContentSubType(ContentSubType.Season);
                    titleItem.setSeasonNumber(item.getSeasonNumber());
                    titleItem.setUpdatedAt(item.getUpdatedAt());
                    List<TitleItem> children = new ArrayList<>();
                    children.add(item);
                    titleItem.setChildren(children);
                    titleItem.setSeriesName(item.getSeriesName());
                    rawRawDataList.add(titleItem);
                }
            }
        }
    }

    /**
     * Sorts children in place and then the top-level list. Finally it moves ids in the Download
     * tab's id list to match the sorted order.
     */
    private void sortingItems(Map<String, TabItem> tabItemMap, List<TitleItem> rawRawDataList) {
        // sort episode by episode#
        for (TitleItem item : rawRawDataList) {
            List<TitleItem> children = item.getChildren();
            if (children != null) {
                // Children are ordered by ascending episode number, using the difference of the
                // two numbers. Entries with no children are skipped.
                Collections.sort(children, new Comparator<TitleItem>() {
                    @Override
                    public int compare(TitleItem o1, TitleItem o2) {
                        int episodeNumber1 = o1.getEpisodeNumber();
                        int episodeNumber2 = o2.getEpisodeNumber();
                        return episodeNumber1 - episodeNumber2;
                    }
                });
            }
        }

        // sort season by 'most recent' or 'A-Z'
        if ("A-Z".equalsIgnoreCase(sortType)) {
            Collections.sort(rawRawDataList, new Comparator<TitleItem>() {
                @Override
                public int compare(TitleItem o1, TitleItem o2) {
                    // A season number of "0" sorts by title, and any other value sorts by series
                    // name joined to the season number. The comparison is on strings and is
                    // case-sensitive, so "Show10" sorts before "Show2".
                    String name1 = o1.getSeasonNumber().equals("0") ? o1.getTitle() : o1.getSeriesName() + o1.getSeasonNumber();
                    String name2 = o2.getSeasonNumber().equals("0") ? o2.getTitle() : o2.getSeriesName() + o2.getSeasonNumber();
                    return (name1.compareTo(name2));
                }
            });
        } else if ("Most Recent".equalsIgnoreCase(sortType)) {
            // Each entry's update time is first raised to the latest time among its children, so a
            // season sorts by its newest episode.
            for (TitleItem item : rawRawDataList) {
                List<TitleItem> children = item.getChildren();
                long maxUpdatedAt = item.getUpdatedAt();
                for (TitleItem subItem : children) {
                    if (subItem.getUpdatedAt() > maxUpdatedAt) {
                        maxUpdatedAt = subItem.getUpdatedAt();
                    }
                }
                item.setUpdatedAt(maxUpdatedAt);
            }
            // Newest first, by comparing decimal strings. Timestamps with the same number of
            // digits therefore order numerically.
            Collections.sort(rawRawDataList, new Comparator<TitleItem>() {
                @Override
                public int compare(TitleItem o1, TitleItem o2) {
                    String updatedAt2 = String.valueOf(o2.getUpdatedAt());
                    String updatedAt1 = String.valueOf(o1.getUpdatedAt());
                    return (updatedAt2.compareTo(updatedAt1));
                }
            });
        }

        // Re-order downloads;
        List<String> downloadItemIds = tabItemMap.get(TabItemHashKey.Download.getValue()).getItemIdList();
        // Moving each id to the end in sorted order makes the id list follow the sorted order. Ids
        // with no entry stay in front: [a,b,c] with sorted entries [c,a] becomes [b,c,a].
        for (TitleItem item : rawRawDataList) {
            downloadItemIds.remove(item.getId());
            downloadItemIds.add(item.getId());
        }
    }

    /**
     * Returns the first entry with a non-null id equal to the episode's parent id, or to its root
     * parent id when the parent id is null or empty. It returns null when no entry matches.
     */
    private TitleItem findBelongedSeason(List<TitleItem> rawRawDataList, TitleItem item) {
        for (Iterator<TitleItem> iterator = rawRawDataList.iterator(); iterator.hasNext(); ) {
            TitleItem notNullItem = iterator.next();
            if (notNullItem.getId() == null) {
                continue;
            }

            String itemRootParentId = item.getParentId() == null || item.getParentId().isEmpty() ? item.getRootParentId() : item.getParentId();
            if (notNullItem.getId().equals(itemRootParentId)) {
                return notNullItem;
            }
        }

        return null;
    }

    /**
     * Each of the four recordings tab adders stores its tab under the same Recordings key and
     * inserts it at index 0. requestViewData calls only one of them per request.
     */
    private void addRecordings(ContentViewManager contentViewManager, List<String> itemHashKeyList, CatalogueResponse catalogueResponse) {
        List<TitleItem> titleItemList = RecordingManager.getInstance().getRecordedRecordings();
        String hashKey = TabItemHashKey.Recordings.getValue();
        TabItem tabItem = contentViewManager.getSecondLevelTab(activity, ContentType.Recorded, titleItemList);
        catalogueResponse.addTitleItemList(titleItemList);
        catalogueResponse.addTabItem(hashKey, tabItem);
        itemHashKeyList.add(0, hashKey);
    }

    private void addScheduledRecordings(ContentViewManager contentViewManager, List<String> itemHashKeyList, CatalogueResponse catalogueResponse) {
        // Integer.MAX_VALUE is passed as the item count, as in the series tag and recently deleted
        // adders.
        List<TitleItem> titleItemList = RecordingManager.getInstance().getScheduledRecordingItems(Integer.MAX_VALUE);
        String hashKey = TabItemHashKey.Recordings.getValue();
        TabItem tabItem = contentViewManager.getSecondLevelTab(activity, ContentType.ScheduledRecordings, titleItemList);
        catalogueResponse.addTitleItemList(titleItemList);
        catalogueResponse.addTabItem(hashKey, tabItem);
        itemHashKeyList.add(0, hashKey);
    }

    private void addSeriesTags(ContentViewManager contentViewManager, List<String> itemHashKeyList, CatalogueResponse catalogueResponse) {
        List<TitleItem> titleItemList = RecordingManager.getInstance().getSeriesTagItems(Integer.MAX_VALUE);
        String hashKey = TabItemHashKey.Recordings.getValue();
        TabItem tabItem = contentViewManager.getSecondLevelTab(activity, ContentType.SeriesTags, titleItemList);
        catalogueResponse.addTitleItemList(titleItemList);
        catalogueResponse.addTabItem(hashKey, tabItem);
        itemHashKeyList.add(0, hashKey);
    }

    private void addRecentlyDeletedRecordings(ContentViewManager contentViewManager, List<String> itemHashKeyList, CatalogueResponse catalogueResponse) {
        List<TitleItem> titleItemList = RecordingManager.getInstance().getRecentlyDeletedItems(Integer.MAX_VALUE);
        String hashKey = TabItemHashKey.Recordings.getValue();
        TabItem tabItem = contentViewManager.getSecondLevelTab(activity, ContentType.RecentlyDeleted, titleItemList);
        catalogueResponse.addTitleItemList(titleItemList);
        catalogueResponse.addTabItem(hashKey, tabItem);
        itemHashKeyList.add(0, hashKey);

    }

    /**
     * Fills up to maxNumber items: recorded items first, then scheduled items, then series tags
     * for any remaining slots. For example, maxNumber 10 with 4 recorded and 3 scheduled items
     * leaves 3 slots for series tags.
     */
    private void addRecordingsTab(ContentViewManager contentViewManager, List<String> itemHashKeyList, CatalogueResponse catalogueResponse) {
        Integer maxNumber = contentViewManager.getMaxNumber(activity, contentView);
        List<TitleItem> titleItemList = RecordingManager.getInstance().getRecordedItems(maxNumber);
        if (titleItemList.size() < maxNumber) {
            int remainingNumber = maxNumber - titleItemList.size();
            titleItemList.addAll(RecordingManager.getInstance().getScheduledRecordingItems(remainingNumber));
        }
        if (titleItemList.size() < maxNumber) {
            int remainingNumber = maxNumber - titleItemList.size();
            titleItemList.addAll(RecordingManager.getInstance().getSeriesTagItems(remainingNumber));
        }
        String hashKey = TabItemHashKey.Recordings.getValue();
        TabItem tabItem = contentViewManager.getRecordingsTab(activity, titleItemList);
        catalogueResponse.addTitleItemList(titleItemList);
        catalogueResponse.addTabItem(hashKey, tabItem);
        itemHashKeyList.add(0, hashKey);
    }

    /**
     * Walks the keys backwards so that removing by index does not skip the next key. A key with no
     * tab is removed from the list only. A tab with a null or empty id list is removed from both
     * the map and the list.
     */
    private void removeEmptyTabs(List<String> itemHashKeyList, CatalogueResponse catalogueResponse) {
        if (catalogueResponse != null) {
            Map<String, TabItem> tabItemMap = catalogueResponse.getTabItemMap();
            if (tabItemMap != null) {
                for (int i = itemHashKeyList.size() - 1; i >= 0; i--) {
                    String key = itemHashKeyList.get(i);
                    TabItem tabItem = tabItemMap.get(key);
                    if (tabItem != null) {
                        List<String> itemIdList = tabItem.getItemIdList();
                        if (itemIdList == null || itemIdList.isEmpty()) {
                            tabItemMap.remove(key);
                            itemHashKeyList.remove(i);
                        }
                    } else {
                        itemHashKeyList.remove(i);
                    }
                }
            }
        }
    }

    /**
     * No titles leads straight to the empty texts. Otherwise the page is built only while the
     * offline validity window from TimingManager holds.
     */
    private void wrapData(List<String> itemHashKeyList, CatalogueResponse catalogueResponse) {
        List<TitleItem> titleItemList = catalogueResponse.getTitleItemList();
        if (titleItemList == null || titleItemList.isEmpty()) {
            setEmptyNotification(itemHashKeyList);
        } else {
            boolean isWithinOfflineLimit = TimingManager.getInstance().isOfflineValid(activity);
            if (isWithinOfflineLimit) {
                visualDataEntityList = new ArrayList<VisualDataEntity>();
                // An empty key list is passed to createCataloguePage as null.
                List<String> hashKeyList = itemHashKeyList.isEmpty() ? null : itemHashKeyList;
                VisualObjectGenerator.createCataloguePage(activity, contentView, hashKeyList, catalogueResponse, visualDataEntityList);
                // A page that produced no entities is treated as empty, and visualDataEntityList
                // is reset to null.
                if (visualDataEntityList.isEmpty()) {
                    visualDataEntityList = null;
                    setEmptyNotification(hashKeyList);
                }
            } else {
                setOfflineLimitNotification();
            }
        }
    }

    /**
     * Sets only title and message, never taskCallback. The texts depend on the view, the network
     * state and, for recently deleted, the device size.
     */
    private void setEmptyNotification(List<String> hashKeyList) {
        Integer titleResourceId = null;
        Integer messageResourceId = null;
        if (contentView == ContentView.HomeMyStuff) {
            if (!DeviceManager.getInstance().isNetworkAvailable(activity)) {
                titleResourceId = R.string.label_no_connection;
                messageResourceId = R.string.label_retry_or_view_download_offline;
            } else {
                titleResourceId = R.string.label_welcome_to_my_stuff;
                messageResourceId = R.string.label_empty_my_stuff;
            }
        } else if (contentView == ContentView.DownloadItem) {
            titleResourceId = R.string.label_welcome_to_dowloads;
            if (DeviceManager.getInstance().isNetworkAvailable(activity)) {
                messageResourceId = R.string.label_empty_online_downloads;
            } else {
                messageResourceId = R.string.label_empty_offline_downloads;
            }
            // An empty download list also posts ExitEditMode on the event bus.
            EventBus.getInstance().post(new ExitEditMode());
        } else if (isRecordingsRecentlyDeletedTab()) {
            titleResourceId = R.string.label_empty_title;
            if (DeviceManager.isSmallDevice(activity)) {
                messageResourceId = R.string.label_empty_recently_deleted_msg_phone;
            } else {
                messageResourceId = R.string.label_empty_recently_deleted_msg_tablet;
            }
        } else {
            titleResourceId = R.string.label_nothing_to_see_here;
            messageResourceId = R.string.label_no_titles_currently_available;
        }
        // Every shown branch sets both ids. The empty-string fallbacks only apply if a branch
        // leaves one null.
        if (titleResourceId != null) {
            title = activity.getString(titleResourceId);
        } else {
            title = "";
        }
        if (messageResourceId != null) {
            message = activity.getString(messageResourceId);
        } else {
            message = "";
        }
    }

    private void setErrorNotification(ResponseState responseState) {
        // Offline My Stuff and download views fall back to local downloads, which sets Successful,
        // instead of showing the error.
        if (!DeviceManager.getInstance().isNetworkAvailable(activity) && (contentView == ContentView.HomeMyStuff || contentView == ContentView.DownloadItem)) {
            downloadCatalogueResponse(ContentViewManager.getInstance());
        } else {
            MessageInfo messageInfo = StateManager.getInstance().getErrorMessage(activity, responseState);
            taskCallback = messageInfo.getTaskCallback();
            title = activity.getString(messageInfo.getTitleResId());
            message = activity.getString(messageInfo.getMessageResId());
        }
    }

    /**
     * Reports Error with fixed texts when the offline period exceeds the limit checked in
     * wrapData.
     */
    private void setOfflineLimitNotification() {
        taskCallback = TaskCallback.Error;
        title = activity.getString(R.string.label_offline_timeout);
        message = activity.getString(R.string.label_offline_longer_than_allowed);
    }

    // Public methods
    public List<String> getHashKeyList() {
        List<String> hashKeyList = new ArrayList<>();
        if(!ObjectTool.isNullOrEmpty(tabPath)){
            hashKeyList.add(tabPath);
        } else {
            MenuData menuData = StateManager.getInstance().getMenuData(contentView);
            if (menuData != null) {
                List<MenuTabItem> menuTabItemList = menuData.getMenuTabItemList();
                for (int i = 0; i < menuTabItemList.size(); i++) {
                    hashKeyList.add(menuTabItemList.get(i).getPath());
                }
            }
        }
        return hashKeyList;
    }
    /**
     * Completed replies are validated. Timeouts and connection problems map to ErrorBadConnection,
     * and all other errors map to Error. Other events are ignored.
     */
    @Override
    public void onEvent(TaskEvent taskEvent, RequestState requestState, CatalogueResponse catalogueResponse) {
        if (taskEvent == TaskEvent.Completed) {
            validateResponse(catalogueResponse);
        } else if (taskEvent == TaskEvent.Error) {
            if(requestState == RequestState.ConnectionTimeout || requestState == RequestState.ConnectionProblem){
                setErrorNotification(ResponseState.ErrorBadConnection);
            } else {
                setErrorNotification(ResponseState.Error);
            }
        }
    }
}
